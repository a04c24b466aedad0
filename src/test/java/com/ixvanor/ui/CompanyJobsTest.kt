/*
 * Exercises the company screens for the admin role against the test backend: dashboard sales and
 * date ranges, shop ranking with search and sale share, a shop's goods on both the newer
 * ShopGoodsAct and the older ShopGoodsActivity, and the PK rankings. Most checks read numbers off
 * list rows and compare them across screens, such as a shop's sales against its goods' sum or the
 * PK areas' total against the dashboard's month. The helpers do the waiting: tab and open select
 * and idle so the fragment's request has gone out, loaded settles running calls and polls for
 * adapter data, and amount and pkTotal read totals only after that. Dates come from today, so some
 * expectations branch on the day of the month.
 */
package com.ixvanor.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.TestSupport
import com.ixvanor.TestSupport.pick
import com.ixvanor.TestSupport.rows
import com.ixvanor.TestSupport.text
import com.ixvanor.TestSupport.texts
import com.ixvanor.ui.administrator.activity.AdministratorsActivtiy
import com.ixvanor.ui.goods.activity.SearchActivity
import com.ixvanor.ui.home.activity.FranchiseeActivity
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.pk.entity.PKItemEntity
import com.ixvanor.ui.shop.activity.ShopGoodsAct
import com.ixvanor.ui.shop.activity.ShopGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class CompanyJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test takes today's date when it starts.
     */
    private val today = LocalDate.now()
    /**
     * The format the date fields show, so expected strings are built the same way.
     */
    private val shown = DateTimeFormatter.ofPattern("yyyy.MM.dd")

    // ---- company dashboard ----

    @Test
    fun dashboardShowsSalesByChannelTheMonthTargetAndItsLinks() {
        // For admin, mFragments[0] is the dashboard, the first menu item.
        val main = TestSupport.login("admin")
        val home = main.mFragments[0].requireView()
        val channels = rows(loaded(home))
        assertEquals(listOf("线下门店", "线上商城", "美团", "饿了么", "天猫超市", "京东超市", "淘宝", "京东", "拼多多"),
            channels.map { it.text(R.id.tv_title) })
        // Summed as BigDecimal and compared within 0.05, so small differences in the shown
        // decimals do not fail it.
        val total = channels.fold(BigDecimal.ZERO) { s, row -> s + BigDecimal(row.text(R.id.tv_total_amount)) }
        assertEquals(BigDecimal(home.text(R.id.tv_amount)).toDouble(), total.toDouble(), 0.05)
        // The month target is hidden on the first tab and shown on the month tab, index 3.
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_month_target).visibility)

        // The day's total is read before switching; the month includes today, so it can be no
        // smaller.
        val day = amount(home)
        tab(home, 3)
        val month = amount(home)
        assertTrue(month >= day && day > BigDecimal.ZERO)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_month_target).visibility)
        assertEquals("本月目标2000000.00", home.text(R.id.tv_target)) // the targets of all seven shops
        val target = BigDecimal("2000000")
        // Reached when the month meets the target, otherwise the prefix and the shortfall to two
        // decimals; for example a month of 1500000 gives 500000.00.
        assertEquals(if (month >= target) "已达成" else "还差" + (target - month).setScale(2), home.text(R.id.tv_status))

        // Each link starts its screen while main stays; nextStartedActivity returns the latest
        // one.
        home.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(SearchPriceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.tv_monitor).performClick()
        assertEquals(AdministratorsActivtiy::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.tv_franchisee).performClick()
        assertEquals(FranchiseeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboardCustomDatesStayWithinAMonthAndEndBeforeTheEndDate() {
        val main = TestSupport.login("admin")
        val home = main.mFragments[0].requireView()
        // The day and month totals are kept for the branch at the end.
        val day = amount(home)
        tab(home, 3)
        val month = amount(home)
        // Tab 4 is the custom range: the date row appears and the month target is hidden.
        tab(home, 4)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_date).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_month_target).visibility)
        // Called only to wait for the custom range's answer before picking a date.
        amount(home)

        // a start in an earlier month moves the end to the first day of the next month
        val lastMonth = today.minusMonths(1).withDayOfMonth(1)
        pick(home.findViewById(R.id.tv_date_start), lastMonth)
        assertEquals(today.withDayOfMonth(1).format(shown), home.text(R.id.tv_date_end))
        // Start on the first of last month, end on the first of this one: the whole of last month.
        val wholeLastMonth = amount(home)

        // an end in the start's month keeps the start; the end day itself is not counted
        pick(home.findViewById(R.id.tv_date_end), today)
        // On the 1st, today is the end already set, so nothing changes; otherwise the start moves
        // to this month's first day, and with today excluded the total is the month so far minus
        // today.
        if (today.dayOfMonth == 1) {
            assertEquals(lastMonth.format(shown), home.text(R.id.tv_date_start))
            assertEquals(wholeLastMonth, amount(home))
        } else {
            assertEquals(today.withDayOfMonth(1).format(shown), home.text(R.id.tv_date_start))
            // Compared as doubles within 0.011 to absorb the error of subtracting.
            assertEquals((month - day).toDouble(), amount(home).toDouble(), 0.011)
        }
    }

    // ---- shop ranking, then a shop's goods ----

    @Test
    fun shopRankingRanksShopsAndOpensAShopsGoods() {
        val main = TestSupport.login("admin")
        // Index 1 in mFragments is the shop ranking fragment that this menu item shows.
        val shop = open(main, R.id.navigation_shop, 1)
        val byMargin = rows(loaded(shop))
        assertEquals(6, byMargin.size) // seven shops, the closed one left out
        assertTrue(byMargin.none { it.text(R.id.tv_name).contains("闭店") })
        // The first tab orders by the column tv_data_2.
        assertDescending(byMargin.map { it.text(R.id.tv_data_2) })

        // Tab 1 orders by tv_data_1, the sales that the goods sum is later checked against.
        tab(shop, 1)
        val bySale = rows(loaded(shop))
        assertDescending(bySale.map { it.text(R.id.tv_data_1) })

        // Idling lets the rows bind, so a view holder exists for position 0 when it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        list(shop).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val goods = TestSupport.follow(main, ShopGoodsAct::class.java)
        // The goods screen is titled with the top shop's name.
        assertEquals(bySale[0].text(R.id.tv_name), goods.findViewById<TextView>(R.id.tv_title).text.toString())
        val root = goods.window.decorView
        // Rows can be present before their counts are shown, so the test waits until every row
        // shows one.
        TestSupport.waitUntil { rows(loaded(root)).all { it.findViewById<View>(R.id.tv_count).visibility == View.VISIBLE } }
        val goodsRows = rows(loaded(root))
        assertEquals(8, goodsRows.size)
        assertDescending(goodsRows.map { it.text(R.id.tv_profit) })
        val sum = goodsRows.fold(BigDecimal.ZERO) { s, row -> s + BigDecimal(row.text(R.id.tv_profit)) }
        assertEquals(BigDecimal(bySale[0].text(R.id.tv_data_1)), sum) // the shop's sales are its goods' sales
        assertEquals("200", goodsRows.first { it.text(R.id.tv_name) == "飞天茅台53度500ml" }.text(R.id.tv_count)) // warehouse stock
    }

    /**
     * Searching narrows the ranking, no match or only the closed shop shows the empty view, and
     * the share tab orders by percentage.
     */
    @Test
    fun shopRankingSearchesByNameShowsEmptyResultsAndTheSaleShare() {
        val main = TestSupport.login("admin")
        val shop = open(main, R.id.navigation_shop, 1)
        loaded(shop)

        search(main, shop, "长春")
        // Sorted because the row order depends on the ranking, not the search.
        assertEquals(listOf("长春人民广场店", "长春重庆路店"), rows(loaded(shop)).map { it.text(R.id.tv_name) }.sorted())

        search(main, shop, "没有这家店")
        // With no result the only row is the empty view, which holds the no-data text.
        TestSupport.waitUntil { texts(rows(list(shop))[0]).contains("暂无数据") }
        search(main, shop, "北站") // only the closed shop, which is left out
        TestSupport.waitUntil { texts(rows(list(shop))[0]).contains("暂无数据") }

        // An empty search brings back every shop before the share tab is checked.
        search(main, shop, "")
        tab(shop, 2)
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.ll_date_percentaget).visibility)
        val share = rows(loaded(shop))
        assertEquals(6, share.size)
        assertDescending(share.map { it.text(R.id.tv_data_3).removeSuffix("%") })
        // Each share is shown with two decimals and a percent sign, e.g. 12.34%.
        assertTrue(share.all { it.text(R.id.tv_data_3).matches(Regex("\\d+\\.\\d\\d%")) })
        search(main, shop, "北站")
        TestSupport.waitUntil { texts(rows(list(shop))[0]).contains("暂无数据") }
    }

    @Test
    fun shopGoodsOrdersByAmountOrCountAndFiltersByCategory() {
        // The returned main is not used; the login only saves what ShopGoodsAct's requests need.
        TestSupport.login("admin")
        val act = Robolectric.buildActivity(ShopGoodsAct::class.java,
            Intent().putExtra("shopCode", "11010001").putExtra("shopName", "北京王府井店")).setup().get()
        val root = act.window.decorView
        // By default the goods are ordered by tv_profit.
        assertDescending(rows(loaded(root)).map { it.text(R.id.tv_profit) })

        // This switch orders by tv_amount instead.
        act.findViewById<View>(R.id.llSaleCounts).performClick()
        assertDescending(rows(loaded(root)).map { it.text(R.id.tv_amount) })

        tab(root, 1) // 白酒
        assertEquals(setOf("飞天茅台53度500ml", "五粮液52度500ml"), rows(loaded(root)).map { it.text(R.id.tv_name) }.toSet())
    }

    // ---- PK ----

    @Test
    fun pkRanksLargeAreasSmallAreasAndShopsAgainstEachOther() {
        val main = TestSupport.login("admin")
        val home = main.mFragments[0].requireView()
        // Waits for the day's answer before switching tabs, so the month total read next is the
        // month's.
        amount(home)
        tab(home, 3)
        val month = amount(home)

        val pk = open(main, R.id.navigation_pk, 2)
        val tabs = pk.findViewById<TabLayout>(R.id.tablayout)
        // Three tabs, and the first is selected when the screen opens.
        assertEquals(listOf("大区排名", "小区排名", "门店排名"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("大区排名", pk.text(R.id.tvShopRank))
        val areas = rows(loaded(pk))
        assertEquals(setOf("直营吉辽", "京津大区"), areas.map { it.text(R.id.tv_name) }.toSet())
        assertDescending(areas.map { it.text(R.id.tv_data_3).removeSuffix("%") })
        // from the first of the month: the areas together sold what the dashboard shows for this month
        assertEquals(month, pkTotal(pk))

        tab(pk, 1)
        // The small-area tab adds a column for the area's manager.
        assertEquals(View.VISIBLE, pk.findViewById<View>(R.id.ll_area_manage).visibility)
        val small = rows(loaded(pk))
        assertEquals("孙区域", small.first { it.text(R.id.tv_name) == "长春小区" }.text(R.id.tv_area_manage))
        assertEquals(month, pkTotal(pk))

        tab(pk, 2)
        assertEquals("门店排名", pk.text(R.id.tvShopRank))
        // Seven shops here, one more than the shop ranking's six, which leaves the closed shop
        // out.
        assertEquals(7, rows(loaded(pk)).size)
        assertEquals(month, pkTotal(pk))
    }

    @Test
    fun pkDatesKeepTheEndWithinTheStartsMonth() {
        val main = TestSupport.login("admin")
        val pk = open(main, R.id.navigation_pk, 2)
        // By default the range runs from the first of this month to tomorrow, so today falls
        // inside it.
        assertEquals(today.withDayOfMonth(1).format(shown), pk.text(R.id.tv_date_start))
        assertEquals(today.plusDays(1).format(shown), pk.text(R.id.tv_date_end))
        val monthSoFar = pkTotal(pk)

        val earlier = today.minusMonths(1).withDayOfMonth(10)
        // A start on the 10th of last month moves the end to the first of this month, keeping the
        // range within the start's month.
        pick(pk.findViewById(R.id.tv_date_start), earlier)
        assertEquals(earlier.format(shown), pk.text(R.id.tv_date_start))
        assertEquals(today.withDayOfMonth(1).format(shown), pk.text(R.id.tv_date_end))
        val part = pkTotal(pk)
        // Only requires some sales in that part of last month.
        assertTrue(part > BigDecimal.ZERO)

        // back to the first of this month: the end (1st of this month) is not after it, so it moves on a month
        pick(pk.findViewById(R.id.tv_date_start), today.withDayOfMonth(1))
        assertEquals(today.withDayOfMonth(1).plusMonths(1).format(shown), pk.text(R.id.tv_date_end))
        // Although the end is now a month on instead of tomorrow, the total matches the default
        // range's.
        assertEquals(monthSoFar, pkTotal(pk))
    }

    // ---- shop goods (older screen) ----

    @Test
    fun shopGoodsActivityShowsTheGoodsRankingOfTheShopItIsGiven() {
        TestSupport.login("admin")
        val extras = Intent().putExtra("shopCode", "22010002").putExtra("shopName", "长春重庆路店")
        // Intent(extras) copies the intent, so the two screens do not share one instance.
        val older = Robolectric.buildActivity(ShopGoodsActivity::class.java, Intent(extras)).setup().get()
        val rows = rows(loaded(older.window.decorView))
        assertEquals(8, rows.size)
        assertDescending(rows.map { it.text(R.id.tv_profit) })

        // the same shop's ranking as the newer screen shows it
        val newer = Robolectric.buildActivity(ShopGoodsAct::class.java, Intent(extras)).setup().get()
        // Name and profit joined per row, so both the order and the values must match the newer
        // screen.
        val expected = rows(loaded(newer.window.decorView)).map { it.text(R.id.tv_name) + it.text(R.id.tv_profit) }
        assertEquals(expected, rows.map { it.text(R.id.tv_name) + it.text(R.id.tv_profit) })

        // a start date a week back: the list is asked again and sums the week
        val oneDay = rows.sumOf { it.text(R.id.tv_profit).toDouble() }
        // Six days back plus today gives a seven-day range, so its sum must be strictly larger.
        pick(older.findViewById(R.id.tv_date_start), today.minusDays(6))
        assertTrue(rows(loaded(older.window.decorView)).sumOf { it.text(R.id.tv_profit).toDouble() } > oneDay)
    }

    @Test
    fun shopGoodsScreensShowTheBackendsRefusal() {
        TestSupport.login("admin")
        // An unknown shop code: the backend refuses it and the screen shows the refusal as a
        // toast.
        val act = Robolectric.buildActivity(ShopGoodsActivity::class.java, Intent().putExtra("shopCode", "99999999")).setup().get()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == "未找到该门店" }
        // After the refusal the list shows its empty view.
        assertTrue(texts(rows(list(act.window.decorView))[0]).contains("暂无数据"))
        // The newer screen shows the empty view for the same refusal.
        val newer = Robolectric.buildActivity(ShopGoodsAct::class.java, Intent().putExtra("shopCode", "99999999").putExtra("shopName", "")).setup().get()
        TestSupport.waitUntil { texts(rows(list(newer.window.decorView))[0]).contains("暂无数据") }
    }

    // ---- helpers ----

    private fun open(main: MainActivity, item: Int, index: Int): View {
        // Selecting the item and idling commits the fragment switch; for admin, index 1 is the
        // shop ranking and 2 is PK.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        return main.mFragments[index].requireView()
    }

    private fun tab(root: View, index: Int) {
        // The !! fails the test if the screen has no tab at that index.
        root.findViewById<TabLayout>(R.id.tablayout).getTabAt(index)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches by shop name through SearchActivity, as the search field does. */
    private fun search(main: MainActivity, shop: View, text: String) {
        // The search field opens SearchActivity instead of filtering in place.
        shop.findViewById<View>(R.id.search).performClick()
        val search = TestSupport.follow(main, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et).setText(text)
        search.findViewById<View>(R.id.search).performClick()
        // Robolectric does not return results by itself, so the result is handed to main as if
        // SearchActivity had finished.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(main).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The dashboard's list has the id rev_home and the other screens use rev; the elvis tries the
     * second when the first is missing.
     */
    private fun list(root: View): RecyclerView =
        root.findViewById(R.id.rev_home) ?: root.findViewById(R.id.rev)

    /** The list of [root] once the backend's rows have arrived. */
    private fun loaded(root: View): RecyclerView {
        val rv = list(root)
        // Settling first matters: a list still holding the previous answer's rows would pass the
        // data check before the new answer arrives.
        TestSupport.settle()
        // The cast fails if the list's adapter is not a BaseQuickAdapter.
        TestSupport.waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return rv
    }

    /** The dashboard's total sales once the answer for the chosen dates has arrived. */
    private fun amount(home: View): BigDecimal {
        loaded(home)
        // The shown total must parse as a plain decimal.
        return BigDecimal(home.text(R.id.tv_amount))
    }

    private fun pkTotal(pk: View): BigDecimal {
        val a = loaded(pk).adapter as BaseQuickAdapter<*, *>
        // Sums saleAmount from the adapter's data instead of the shown text, so the exact values
        // are compared with the dashboard.
        return a.data.fold(BigDecimal.ZERO) { s, e -> s + BigDecimal((e as PKItemEntity).saleAmount) }
    }

    private fun assertDescending(values: List<String>) {
        // Equal values are allowed: the list only has to be non-increasing.
        val numbers = values.map { it.toDouble() }
        assertEquals(numbers.sortedDescending(), numbers)
    }
}
