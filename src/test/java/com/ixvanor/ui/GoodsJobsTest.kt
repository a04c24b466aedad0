/*
 * Drives the goods ranking, its search screen, the category analysis pie chart, the shopping-guide
 * ranking and the recommended-goods screens under Robolectric, and reads the results back from
 * RecyclerView rows through TestSupport.column. Each test logs in as a given user through
 * TestSupport and waits for the screen's answer with waitGoods, waitRows or waitEmpty. It then
 * acts through clicks, tab selection or date picking, waits again, and compares the shown names,
 * orders or sums with expected values. idle() and the TestSupport waits run the work that a click
 * posts to the main looper before the next assertion reads the screen.
 */
package com.ixvanor.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.TestSupport
import com.ixvanor.TestSupport.column
import com.ixvanor.TestSupport.pick
import com.ixvanor.TestSupport.texts
import com.ixvanor.ui.goods.activity.SearchActivity
import com.ixvanor.ui.goods.fragment.GoodsRankingFragment
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.shoppingguide.activity.RecommendGoodsActivity
import com.ixvanor.ui.shoppingguide.activity.RecommendGoodsSellRankingActivity
import com.ixvanor.ui.shoppingguide.fragment.ShoppingGuideFragment
import com.ixvanor.views.flow.TagFlowLayout
import com.teaanddogdog.mpandroidchartutil.PieChartFixCover
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Jobs 12 (goods ranking, search, analysis) and 13 (sales-guide ranking, recommended goods). */
@RunWith(RobolectricTestRunner::class)
class GoodsJobsTest {

    /**
     * These are the names expected in the unfiltered ranking. goodsRankingJob compares them as a
     * set, so row order is not checked there, and the search test requires the hot word's single
     * result to be one of them.
     */
    private val goodsNames = listOf("飞天茅台53度500ml", "五粮液52度500ml", "长城干红葡萄酒750ml", "青岛啤酒500ml*12",
            "轩尼诗VSOP700ml", "古越龙山五年陈", "西湖龙井250g", "中华(硬)香烟")

    /**
     * Runs the tasks already due on the main looper, so that the effects of clicks (dialogs,
     * fragment switches) show before the next assertion. It does not move the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun numbers(list: RecyclerView, id: Int) = column(list, id).map { it.trimEnd('%').toDouble() }

    /**
     * Equal neighbours still pass, and an empty or one-element list counts as descending.
     */
    private fun descending(l: List<Double>) = l == l.sortedDescending()

    /** Waits for the ranking and its stock columns (queryCommodityRankingSqlNew) to be shown. */
    private fun waitGoods(list: RecyclerView) = TestSupport.settle().let { TestSupport.waitUntil {
        // The tv_count check waits for the stock columns as well as the ranking names. Because &&
        // short-circuits, getChildAt(0) is reached only once the names column is non-empty, so a
        // first row exists.
        column(list, R.id.tv_name).isNotEmpty() && list.getChildAt(0).findViewById<View>(R.id.tv_count).visibility == View.VISIBLE
    } }

    /** Waits until every request sent so far is answered, then handles the answers (a screen may send one twice). */
    private fun waitRows(list: RecyclerView) = TestSupport.settle().let { TestSupport.waitUntil { column(list, R.id.tv_name).isNotEmpty() } }

    /**
     * Requires both an empty adapter and the visible empty-view text, so both the cleared data and
     * the shown empty state are checked. It does not settle first, unlike the two waits above.
     */
    private fun waitEmpty(list: RecyclerView) = TestSupport.waitUntil {
        (list.adapter as BaseQuickAdapter<*, *>).data.isEmpty() && "暂无数据" in texts(list)
    }

    /**
     * single() throws unless exactly one GoodsRankingFragment is attached to the main activity.
     */
    private fun goods(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<GoodsRankingFragment>().single()

    /**
     * Like goods, this throws unless exactly one ShoppingGuideFragment is attached.
     */
    private fun guide(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<ShoppingGuideFragment>().single()

    /** Opens the measure menu of the guide ranking. */
    private fun typeMenu(g: ShoppingGuideFragment): RecyclerView {
        // The menu is taken from the latest popup window that Robolectric recorded, so this click
        // must be the most recent popup shown.
        g.requireView().findViewById<View>(R.id.tv_type).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rev_type)
    }

    /**
     * Selects the first tab whose text equals [name]; first() throws NoSuchElementException when
     * no tab matches.
     */
    private fun tab(tabs: TabLayout, name: String) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == name }.select()

    /** Searches [text] (or clicks the hot word [hot]) in SearchActivity opened from the ranking, handing its result back. */
    private fun search(main: MainActivity, f: GoodsRankingFragment, text: String? = null, hot: Int = -1): SearchActivity {
        // Each call opens a new SearchActivity from the ranking. With neither [text] nor [hot]
        // given, it returns the untouched screen, which the history checks use.
        f.requireView().findViewById<View>(R.id.iv_search).performClick()
        val search = TestSupport.follow(main, SearchActivity::class.java)
        if (hot >= 0) {
            // The hot words arrive from a request, so the wait lasts until index [hot] exists
            // before clicking it.
            TestSupport.waitUntil { search.findViewById<TagFlowLayout>(R.id.hot_search).childCount > hot }
            search.findViewById<TagFlowLayout>(R.id.hot_search).getChildAt(hot).performClick()
        } else if (text != null) {
            search.findViewById<TextView>(R.id.et).text = text
            search.findViewById<View>(R.id.search).performClick()
        } else return search
        // The search screen's result code and intent are handed to the main activity with
        // receiveResult, so the ranking receives the query as if the search screen had returned to
        // it.
        shadowOf(main).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        return search
    }

    @Test
    fun goodsRankingJob() {
        // For caigou, the top switch view is expected hidden and the ranking is shown directly.
        val main = TestSupport.login("caigou")
        val f = goods(main)
        val list = f.requireView().findViewById<RecyclerView>(R.id.rev_home)
        waitGoods(list)
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.view_top).visibility)
        assertEquals(goodsNames.toSet(), column(list, R.id.tv_name).toSet())
        assertTrue(descending(numbers(list, R.id.tv_profit)))
        // Finds that product's row by its index in the names column and reads its stock cell,
        // which relies on both columns being read in the same row order.
        assertEquals("200", column(list, R.id.tv_count)[column(list, R.id.tv_name).indexOf("飞天茅台53度500ml")])
    }

    @Test
    fun rankingFollowsCategoryOrderDatesAndDetailToggle() {
        val main = TestSupport.login("caigou")
        val f = goods(main)
        val list = f.requireView().findViewById<RecyclerView>(R.id.rev_home)
        waitGoods(list)
        // Today's profit total. It is later compared with the total after the start date moves six
        // days back, which must be larger.
        val today = numbers(list, R.id.tv_profit).sum()

        // Choosing the category tab must narrow the rows to that category's two goods and keep
        // them sorted by profit.
        tab(f.requireView().findViewById(R.id.tablayout), "白酒")
        waitGoods(list)
        assertEquals(setOf("飞天茅台53度500ml", "五粮液52度500ml"), column(list, R.id.tv_name).toSet())
        assertTrue(descending(numbers(list, R.id.tv_profit)))

        // llSaleCounts switches the sort to the amount column. The row count staying at 2 shows
        // that the category filter is kept.
        f.requireView().findViewById<View>(R.id.llSaleCounts).performClick()
        waitGoods(list)
        assertEquals(2, column(list, R.id.tv_name).size)
        assertTrue(descending(numbers(list, R.id.tv_amount)))

        tab(f.requireView().findViewById(R.id.tablayout), "清酒")
        // A category without goods must end in the empty state rather than keep the old rows.
        waitEmpty(list)

        tab(f.requireView().findViewById(R.id.tablayout), "全部")
        waitGoods(list)
        assertTrue(descending(numbers(list, R.id.tv_amount)))
        // With the start date six days back and the same end date, the ranking must cover more
        // sales than today alone.
        pick(f.requireView().findViewById(R.id.tv_date_start), LocalDate.now().minusDays(6))
        waitGoods(list)
        assertTrue(numbers(list, R.id.tv_profit).sum() > today)
        // A start date after today is rejected with a toast, checked at once without waiting for a
        // request.
        pick(f.requireView().findViewById(R.id.tv_date_start), LocalDate.now().plusDays(1))
        assertEquals("开始时间不能大于等于结束时间", ShadowToast.getTextOfLatestToast())

        // Clicking the second row's name expands its full name. column is called again so the list
        // lays out after the click, and then only that row should show tv_name_full.
        list.getChildAt(1).findViewById<View>(R.id.tv_name).performClick()
        column(list, R.id.tv_name)
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { list.getChildAt(it).findViewById<View>(R.id.tv_name_full).visibility })
    }

    @Test
    fun searchKeepsHistoryShowsHotWordsAndClearsAfterConfirm() {
        val main = TestSupport.login("caigou")
        val f = goods(main)
        val list = f.requireView().findViewById<RecyclerView>(R.id.rev_home)
        waitGoods(list)

        search(main, f, "茅台")
        waitGoods(list)
        // A search term keeps only the matching goods.
        assertEquals(listOf("飞天茅台53度500ml"), column(list, R.id.tv_name))
        // A term that matches nothing must empty the list.
        search(main, f, "没有这种酒")
        waitEmpty(list)

        // Clicking the first hot word searches it, and exactly one product is expected back.
        search(main, f, hot = 0)
        waitGoods(list)
        val hot = column(list, R.id.tv_name).single()
        assertTrue(hot in goodsNames)

        val again = search(main, f)
        // The history lists the newest search first and also keeps the search that found nothing.
        assertEquals(listOf(hot, "没有这种酒", "茅台"), texts(again.findViewById(R.id.history_search)))
        // ll_right asks for confirmation in a dialog. tv_sure confirms it, and idle() lets the
        // clearing run before the history is read.
        again.findViewById<View>(R.id.ll_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertEquals(emptyList<String>(), texts(again.findViewById(R.id.history_search)))
        // A newly opened search screen also shows no history, so the clearing outlasts the screen
        // it was done on.
        assertEquals(emptyList<String>(), texts(search(main, f).findViewById(R.id.history_search)))
    }

    @Test
    fun analysisShowsEachCategorysShareForCompanyManagers() {
        val main = TestSupport.login("jingli")
        // For jingli the goods tab is selected by hand, and idle() lets the fragment switch
        // finish.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_goods
        idle()
        val f = goods(main)
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.view_top).visibility)
        // radio_type_2 switches the fragment from the ranking to the analysis panel without a
        // wait.
        f.requireView().findViewById<RadioButton>(R.id.radio_type_2).performClick()
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.ll_analysis).visibility)
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.ll_ranking).visibility)

        val pie = f.requireView().findViewById<PieChartFixCover>(R.id.pie_chart)
        // The chart is drawn into this 800x600 bitmap canvas so that its labels can be read from
        // the shadow canvas's text history.
        val canvas = Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888))
        // The labels exist only after the answer arrives, so each attempt lays out and draws the
        // chart again. ifEmpty turns "no text drawn" into null, which lets waitFor keep trying.
        val labels = TestSupport.waitFor {
            pie.layout(0, 0, 800, 600)
            pie.draw(canvas)
            val c = shadowOf(canvas)
            (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text.toString() }.filter { it.isNotEmpty() }.ifEmpty { null }
        }
        // Each label is a category, a space and a percentage, so "白酒 42.5%" gives the category 白酒
        // and the share 42.5.
        val shares = labels.map { it.substringAfter(' ').trimEnd('%').toDouble() }
        assertTrue(labels.map { it.substringBefore(' ') }.all { it in listOf("白酒", "葡萄酒", "啤酒", "洋酒", "黄酒", "清酒", "配制酒", "茶叶", "香烟") })
        assertTrue(descending(shares))
        // The shares are rounded, so their sum may differ from 100 by up to 0.5.
        assertEquals(100.0, shares.sum(), 0.5)
    }

    @Test
    fun slowRequestNoticeAfterTenSecondsWithoutAnswer() {
        val main = TestSupport.login("caigou")
        val f = goods(main)
        val list = f.requireView().findViewById<RecyclerView>(R.id.rev_home)
        waitGoods(list)
        // Idling 11 seconds after the answer has been handled must not bring up the notice, so it
        // is tied to requests still unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertNull(main.supportFragmentManager.findFragmentByTag("TDialog"))

        // The clock moves on 10 s right after the request, so the answer can only be handled after the timer.
        f.requireView().findViewById<View>(R.id.llSaleCounts).performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        idle()
        // The notice is found by its tag, and the cast throws if no such fragment was shown.
        val notice = main.supportFragmentManager.findFragmentByTag("TDialog") as DialogFragment
        assertTrue("知道了" in texts(notice.requireView()))
        // Even after the notice, the late answer is still handled and the list is sorted by
        // amount.
        waitGoods(list)
        assertTrue(descending(numbers(list, R.id.tv_amount)))
    }

    @Test
    fun shoppingGuideJob() {
        val main = TestSupport.login("admin")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shopping_guide
        idle()
        val g = guide(main)
        val list = g.requireView().findViewById<RecyclerView>(R.id.rev_home)
        waitRows(list)
        // Walks the first four measures in turn. Each pass reopens the menu, picks row i, checks
        // the header, settles, checks the three rows, and yields the sum of the third data column.
        val totals = listOf("销售金额", "毛利金额", "达成比例", "收入金额").mapIndexed { i, header ->
            val menu = typeMenu(g)
            // Only visible menu rows are compared, using each row's index both in the column and
            // among the menu's children.
            assertEquals(listOf("销售数据", "毛利数据", "毛利达成数据", "收入数据", "主推商品数据"),
                    column(menu, R.id.tv_type_name).filterIndexed { n, _ -> menu.getChildAt(n).visibility == View.VISIBLE })
            menu.getChildAt(i).performClick()
            assertEquals(header, g.requireView().findViewById<TextView>(R.id.tv_data_name_2).text.toString())
            // Here settle is used instead of waitRows, because rows from the previous measure are
            // already shown.
            TestSupport.settle()
            assertEquals(setOf("钱店长", "冯店长", "卫店长"), column(list, R.id.tv_name).toSet())
            assertTrue(descending(numbers(list, R.id.tv_data_3)))
            numbers(list, R.id.tv_data_3).sum()
        }
        // The sales total of pass 0 must exceed the gross-profit total of pass 1.
        assertTrue(totals[0] > totals[1])

        // The advisors tab replaces the manager rows with the four advisors.
        tab(g.requireView().findViewById(R.id.tablayout), "销售顾问排名")
        TestSupport.settle()
        assertEquals(setOf("周店员", "吴导购", "陈顾问", "蒋顾问"), column(list, R.id.tv_name).toSet())

        val lastMonth = LocalDate.now().minusMonths(1)
        pick(g.requireView().findViewById(R.id.tv_date_start), lastMonth)
        // The start label shows only the first seven characters of the ISO date, which are its
        // year and month.
        assertEquals(lastMonth.toString().substring(0, 7), g.requireView().findViewById<TextView>(R.id.tv_date_start).text.toString())
        TestSupport.settle()
        assertTrue(descending(numbers(list, R.id.tv_data_3)))
    }

    @Test
    fun recommendedGoodsAndOneGoodsGuideRanking() {
        val main = TestSupport.login("admin")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_shopping_guide
        idle()
        val menu = typeMenu(guide(main))
        // column lays the menu out first, so that getChildAt(5) finds the sixth row, which opens
        // RecommendGoodsActivity.
        column(menu, R.id.tv_type_name)
        menu.getChildAt(5).performClick()

        val recommend = TestSupport.follow(main, RecommendGoodsActivity::class.java)
        val goods = recommend.findViewById<RecyclerView>(R.id.rev_Recommend_goods)
        waitRows(goods)
        assertEquals(listOf("飞天茅台53度500ml", "长城干红葡萄酒750ml", "西湖龙井250g"), column(goods, R.id.tv_name))
        // The first data column is compared in row order, so the backend's order of the three
        // goods matters.
        assertEquals(listOf("140", "210", "175"), column(goods, R.id.tv_data_1))
        recommend.findViewById<TextView>(R.id.et).text = "龙井"
        recommend.findViewById<View>(R.id.search).performClick()
        // The wait lasts until the filtered answer leaves only the matching product.
        TestSupport.waitUntil { column(goods, R.id.tv_name) == listOf("西湖龙井250g") }
        // This product's sold count is kept to compare with the per-guide ranking opened from its
        // row.
        val sold = column(goods, R.id.tv_data_2).single().toInt()

        goods.getChildAt(0).performClick()
        val ranking = TestSupport.follow(recommend, RecommendGoodsSellRankingActivity::class.java)
        val list = ranking.findViewById<RecyclerView>(R.id.rev)
        waitRows(list)
        assertEquals(7, column(list, R.id.tv_name).size)
        // The guides' sold counts for this product must add up to the product's total on the
        // previous screen.
        assertEquals(sold, column(list, R.id.tv_data_2).sumOf { it.toInt() })
        assertTrue(descending(numbers(list, R.id.tv_data_2)))
        // The manager tab must switch the same ranking to the three managers.
        tab(ranking.findViewById(R.id.tablayout), "店长排名")
        waitRows(list)
        assertEquals(setOf("钱店长", "冯店长", "卫店长"), column(list, R.id.tv_name).toSet())
    }

    @Test
    fun refusedAnswerShowsItsMessageAndAnEmptyList() {
        TestSupport.login("admin")
        // The activity is built directly with extras naming a goods id that the backend refuses.
        // The list must end empty and the toast must carry the backend's message.
        val ranking = Robolectric.buildActivity(RecommendGoodsSellRankingActivity::class.java, Intent()
                .putExtra("commId", "G99").putExtra("startDate", "2024-01-01").putExtra("endDate", "2024-02-01")).setup().get()
        val list = ranking.findViewById<RecyclerView>(R.id.rev)
        waitEmpty(list)
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast())
    }
}
