package com.ixvanor.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.TestSupport
import com.ixvanor.TestSupport.pick
import com.ixvanor.TestSupport.rows
import com.ixvanor.TestSupport.text
import com.ixvanor.TestSupport.texts
import com.ixvanor.TestSupport.follow
import com.ixvanor.TestSupport.waitFor
import com.ixvanor.TestSupport.waitUntil
import com.ixvanor.ui.homeperson.activity.GoodsSaleIncomeActivity
import com.ixvanor.ui.homeperson.fragment.HomePersonFragment
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.shopperson.fragment.ShopPersonRankingFragment
import com.ixvanor.ui.shoppingguideperson.activity.ShoppingGuidePersonGoodsListActivity
import com.ixvanor.ui.shoppingguideperson.activity.ShoppingGuidePersonSellListActivity
import com.ixvanor.ui.shoppingguideperson.fragment.ShoppingGuidePersonFragment
import com.ixvanor.ui.shopselect.activity.ShopSelectActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.YearMonth

/** Jobs 14-16: a shop manager's and a staff member's home, shop ranking and area guide ranking. */
@RunWith(RobolectricTestRunner::class)
class StaffJobsTest {

    /**
     * The people of 长春人民广场店, the shop of both test accounts; the area rankings below add other
     * shops' people to this set.
     */
    private val shopStaff = setOf("钱店长", "周店员", "吴导购")

    @Test
    fun staffHomeShowsOwnFiguresAndGoodsSaleIncome() {
        val main = TestSupport.login("dianzhang")
        val home = screen<HomePersonFragment>(main)
        val ranking = answered(home.requireView().findViewById(R.id.rev))
        val v = home.requireView()
        assertEquals("长春人民广场店", v.text(R.id.tv_right))
        assertEquals("门店毛利目标100000.00", v.text(R.id.tvMonth)) // shop target 400000, margin share 0.25
        assertEquals(shopStaff, ranking.map { it.text(R.id.tv_name) }.toSet())
        val incomes = ranking.map { it.text(R.id.tv_data_1).toDouble() }
        // The ranking must come highest income first, so the own rank is the row index plus one.
        assertEquals(incomes.sortedDescending(), incomes)
        val own = ranking.indexOfFirst { it.text(R.id.tv_name) == "钱店长" }
        assertEquals((own + 1).toString(), v.text(R.id.tv_shop_manager_ranking))
        assertEquals(ranking[own].text(R.id.tv_data_1), v.text(R.id.tv_shop_manager_income))

        // the shop selection offers the manager's own shop
        away(main) {
            v.findViewById<View>(R.id.tv_right).performClick()
            val select = follow(main, ShopSelectActivity::class.java)
            choose(select, 0, "长春人民广场店")
            // Choosing a row must close the selection screen.
            assertTrue(select.isFinishing)
        }

        // own goods sale income adds up to the own income; a row of the ranking opens that person's
        v.findViewById<View>(R.id.rel_income).performClick()
        // Each income row is rounded to two decimals, so their sum may differ slightly from the
        // rounded total; hence the 0.05 tolerance.
        assertEquals(incomes[own], incomeSum(follow(main, GoodsSaleIncomeActivity::class.java)), 0.05)
        // The top row is the highest earner, so its income list must add up to incomes[0].
        ranking[0].performClick()
        assertEquals(incomes[0], incomeSum(follow(main, GoodsSaleIncomeActivity::class.java)), 0.05)
    }

    @Test
    fun shopRankingShowsTheShopAndOpensItsGoodsAndSalesLists() {
        val main = TestSupport.login("dianzhang")
        val shop = screen<ShopPersonRankingFragment>(main, R.id.navigation_shop)
        val pushed = answered(shop.requireView().findViewById(R.id.rev))
        val v = shop.requireView()
        assertEquals("长春人民广场店", v.text(R.id.tv_shop_margin_name))
        assertTrue(v.text(R.id.tv_shop_income_ranking) in setOf("1", "2")) // among the two shops of 长春小区
        assertEquals(shopStaff, pushed.map { it.text(R.id.tv_name) }.toSet())
        val sold = pushed.map { it.text(R.id.tv_profit).toInt() }
        // Rows come most pushed goods sold first.
        assertEquals(sold.sortedDescending(), sold)

        // goods list: commission goods by stock, by price after a tap on 价格; the clearance tab shows the level
        v.findViewById<View>(R.id.rel_goods).performClick()
        val goods = follow(main, ShoppingGuidePersonGoodsListActivity::class.java)
        val list = goods.findViewById<RecyclerView>(R.id.rev)
        assertEquals(listOf("中华(硬)香烟", "五粮液52度500ml", "轩尼诗VSOP700ml"), answered(list).map { it.text(R.id.tv_name) })
        goods.findViewById<View>(R.id.ll_data_title_1).performClick()
        // The new order arrives with a new answer, so this waits rather than checking at once.
        waitUntil { rows(list).map { it.text(R.id.tv_name) } == listOf("五粮液52度500ml", "轩尼诗VSOP700ml", "中华(硬)香烟") }
        goods.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        waitUntil { rows(list).map { it.text(R.id.tv_name) } == listOf("青岛啤酒500ml*12", "古越龙山五年陈") }
        // Only the clearance tab shows tv_data_3 on every row.
        assertTrue(rows(list).all { it.findViewById<View>(R.id.tv_data_3).visibility == View.VISIBLE })

        // sales list of the commission goods over the month chosen on the ranking
        val last = YearMonth.now().minusMonths(1)
        pick(v.findViewById(R.id.tv_date_start), last.atDay(1))
        v.findViewById<View>(R.id.rel_sell).performClick()
        val sales = answered(follow(main, ShoppingGuidePersonSellListActivity::class.java).findViewById(R.id.rev))
        assertTrue(sales.all { it.text(R.id.tv_name) in setOf("五粮液52度500ml", "轩尼诗VSOP700ml", "中华(硬)香烟") })
        assertEquals("起止日期：${last.atDay(1)} — ${last.atEndOfMonth()}", sales[0].text(R.id.tv_start_end_date))
    }

    @Test
    fun areaGuideRankingFollowsTheAreaChosenInShopSelect() {
        val main = TestSupport.login("dianyuan")
        val guide = screen<ShoppingGuidePersonFragment>(main, R.id.navigation_shopping_guide)
        val v = guide.requireView()
        val list = v.findViewById<RecyclerView>(R.id.rev)
        // The area covers both shops of 长春小区, so 冯店长 joins this shop's staff.
        assertEquals(shopStaff + "冯店长", answered(list).map { it.text(R.id.tv_name) }.toSet())
        assertEquals("长春小区", v.text(R.id.tv_area)) // the area above the user's shop
        assertEquals("周店员", v.text(R.id.tv_person_income_name))

        away(main) {
            v.findViewById<View>(R.id.tv_area).performClick()
            val select = follow(main, ShopSelectActivity::class.java)
            choose(select, 1, "直营吉辽") // opens its level
            choose(select, 0, "直营吉辽") // the level's own row chooses it
            assertTrue(select.isFinishing)
        }
        // The area name can change before the new list arrives, so this waits for both the name
        // and a row only the wider area has.
        waitUntil { v.text(R.id.tv_area) == "直营吉辽" && rows(list).any { it.text(R.id.tv_name) == "陈顾问" } }
        assertEquals(shopStaff + setOf("冯店长", "陈顾问"), rows(list).map { it.text(R.id.tv_name) }.toSet())
    }

    @Test
    fun theRoleChoosesWhatTheStaffScreensShow() {
        val main = TestSupport.login("dianyuan")
        val home = screen<HomePersonFragment>(main).requireView()
        // The income shows once the home answer is in; settle lets the remaining answers arrive
        // before visibility is checked.
        waitUntil { home.text(R.id.tv_shop_member_income).isNotEmpty() }
        TestSupport.settle()
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_shop_manager).visibility)
        assertEquals("门店毛利目标", home.text(R.id.tvMonth)) // the shop's target is for the manager only
        // a staff member's income is the margin commission plus the pushed goods commission
        assertEquals(home.text(R.id.tv_shop_member_income).toDouble(),
                home.text(R.id.tv_shop_member_profit_percentage).toDouble() + home.text(R.id.tv_shop_member_goods_percentage).toDouble(), 0.011)

        val shop = screen<ShopPersonRankingFragment>(main, R.id.navigation_shop).requireView()
        answered(shop.findViewById(R.id.rev))
        assertEquals(View.GONE, shop.findViewById<View>(R.id.rel_sell).visibility)
        assertEquals(View.GONE, shop.findViewById<View>(R.id.tv_shop_income).visibility)
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.ll_sell_recommend).visibility)

        val guide = screen<ShoppingGuidePersonFragment>(main, R.id.navigation_shopping_guide).requireView()
        assertEquals("当前销售顾问的毛利排名", guide.text(R.id.tv_person_margin_title))
        TestSupport.settle() // no answer left to arrive in the next test
    }

    @Test
    fun aChosenMonthReachesTheFiguresAndAMonthWithoutSalesShowsNoData() {
        val main = TestSupport.login("dianzhang")
        val home = screen<HomePersonFragment>(main).requireView()
        answered(home.findViewById(R.id.rev))
        // Kept so the wait below can tell when the chosen month's figure has replaced it.
        val thisMonth = home.text(R.id.tv_shop_manager_income)
        val last = YearMonth.now().minusMonths(1)
        pick(home.findViewById(R.id.tv_date_start), last.atDay(1))
        // The date field shows only year and month, as in 2024-05.
        assertEquals(last.toString(), home.text(R.id.tv_date_start))
        waitUntil { home.text(R.id.tv_shop_manager_income).let { it.isNotEmpty() && it != thisMonth } }

        // the goods sale income of the same month adds up to the income the home screen shows for it
        home.findViewById<View>(R.id.rel_income).performClick()
        val income = follow(main, GoodsSaleIncomeActivity::class.java)
        val list = income.findViewById<RecyclerView>(R.id.rev)
        answered(list)
        // The income screen gets the same month, so its rows compare with the home figure for that
        // month.
        pick(income.findViewById(R.id.tv_date_start), last.atDay(1))
        // Waits until every row carries the chosen month's first day, so rows from the earlier
        // answer are not summed.
        val rows = waitFor { rows(list).takeIf { r -> r.isNotEmpty() && r.all { it.findViewById<TextView>(R.id.tv_start_end_date)?.text?.contains("$last-01") == true } } }
        // This screen's text has two spaces before the dash.
        assertEquals("起止日期：${last.atDay(1)}  — ${last.atEndOfMonth()}", rows[0].text(R.id.tv_start_end_date))
        assertEquals(home.text(R.id.tv_shop_manager_income).toDouble(), incomeSum(income), 0.05)

        // A month with no sales gives a single empty-view row reading 暂无数据.
        pick(income.findViewById(R.id.tv_date_start), YearMonth.of(2020, 9).atDay(1))
        waitUntil { rows(list).map { texts(it).joinToString("") } == listOf("暂无数据") }
    }

    @Test
    fun anAnswerRefusedByTheBackendLeavesTheListEmpty() {
        val main = TestSupport.login("dianzhang")
        val home = screen<HomePersonFragment>(main).requireView()
        val list = home.findViewById<RecyclerView>(R.id.rev)
        // One row for each of the three people of the shop.
        assertEquals(3, answered(list).size)

        // the same account logs in on another device: this one's token is refused (code 1001)
        val body = RequestBody.create(MediaType.parse("application/json"), """{"loginName":"dianzhang","passWord":"a123456"}""")
        // Logging in again for the same account makes the backend refuse the token the app still
        // holds; the answer is closed unread.
        OkHttpClient().newCall(Request.Builder().url(System.getProperty("backend.url") + "loginPassword").post(body).build()).execute().close()
        // The refresh asks again with the refused token.
        home.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        waitUntil { rows(list).map { texts(it).joinToString("") } == listOf("暂无数据") }
    }

    // ---- helpers ----

    /** The main screen's fragment of type [F], after a tap on the bottom menu item [item] (0: the first one, shown already). */
    private inline fun <reified F : Fragment> screen(main: MainActivity, item: Int = 0): F {
        // Item 0 is the screen shown after login, so nothing is selected for it.
        if (item != 0) main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        // Fragments attach and get their views after the selection, so this waits for one with a
        // view.
        return waitFor { main.supportFragmentManager.fragments.firstOrNull { it is F && it.view != null } as F? }
    }

    /** The list's rows once the backend's answer is shown (rows, or the empty view), not the loading view. */
    private fun answered(list: RecyclerView) = TestSupport.settle().let {
            // The empty view counts as an answer; the loading row has iv_loading and an empty row
            // has no text, so neither counts.
            waitFor { rows(list).takeIf { it.isNotEmpty() && it[0].findViewById<View>(R.id.iv_loading) == null && texts(it[0]).joinToString("").isNotEmpty() } } }

    /** The sum of the goods sale income rows (none: the empty view). */
    private fun incomeSum(activity: GoodsSaleIncomeActivity) =
            answered(activity.findViewById(R.id.rev)).sumOf { it.findViewById<TextView>(R.id.tv_data_3)?.text?.toString()?.toDouble() ?: 0.0 }

    /** Taps the row [index] of the shop selection once it shows [name]. */
    private fun choose(select: ShopSelectActivity, index: Int, name: String) {
        val list = select.findViewById<RecyclerView>(R.id.rv_shop)
        // The list loads after the screen opens, so this waits until that row shows the expected
        // name before tapping it.
        waitFor { rows(list).getOrNull(index)?.takeIf { it.text(R.id.tv_name) == name } }.performClick()
    }

    /** [main] goes to the background while [other] runs (another screen in front) and comes back to the front after. */
    private fun away(main: Activity, other: () -> Unit) {
        // These Activity methods are not public, so they are called by reflection to give main the
        // pause and resume a covering screen would cause.
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performPause")
        other()
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performResume",
                ClassParameter.from(Boolean::class.javaPrimitiveType!!, false), ClassParameter.from(String::class.java, "back"))
    }
}
