/*
 * Covers shop selection, the franchisee screen, the inspection screens (stations, orders, an
 * order's detail and its photo), the price search page and a plain web page under Robolectric with
 * native graphics, so that the order photo is really decoded. Tests log in through TestSupport and
 * open screens either from the home fragment (home plus follow) or directly with
 * Robolectric.buildActivity. They wait with settle or waitUntil, then compare the shown rows and
 * totals with answers that ask fetches straight from the backend using the app's own OkHttp client
 * and token. begin and end fix one past month, so that the screens' pickers and adminList ask for
 * the same range.
 */
package com.ixvanor.ui

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.photoview.PhotoView
import com.ixvanor.R
import com.ixvanor.TestSupport
import com.ixvanor.TestSupport.column
import com.ixvanor.TestSupport.pick
import com.ixvanor.TestSupport.follow
import com.ixvanor.TestSupport.settle
import com.ixvanor.TestSupport.waitUntil
import com.ixvanor.config.H5Config
import com.ixvanor.manager.MonitorManager
import com.ixvanor.manager.ShopInfoAreaManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.net.RetrofitClient
import com.ixvanor.ui.administrator.activity.AdministratorsActivtiy
import com.ixvanor.ui.administrator.activity.AdministratorsConfirmActivity
import com.ixvanor.ui.administrator.activity.AdministratorsOrderActivity
import com.ixvanor.ui.administrator.activity.PhotoViewActivity
import com.ixvanor.ui.common.activity.WebViewActivity
import com.ixvanor.ui.common.fragment.WebViewFragment
import com.ixvanor.ui.home.activity.FranchiseeActivity
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.home.fragment.HomeFragment
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.shopselect.activity.ShopSelectActivity
import com.ixvanor.ui.user.activity.LoginPasswordActivity
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Jobs 17-21: shop selection, franchised stores, inspection platform, price search, web page (real image decoding, as the start command runs). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlatformJobsTest {

    // A closed month inside the backend's 60 days of data: the date pickers keep a range within one month.
    private val end = LocalDate.now().minusMonths(1).withDayOfMonth(28)
    /**
     * The range runs from the 1st to the 28th of last month. The 28th exists in every month, so
     * end never rolls over.
     */
    private val begin = end.withDayOfMonth(1)

    @Test
    fun shopSelectionWalksDownAndBackUpTheTreeAndTheInspectionViewsUseTheChosenShop() {
        val main = TestSupport.login("admin")
        home(main, R.id.tv_monitor).performClick()
        // The intent started by the home click is built into a controller rather than followed, so
        // that the test can later pause and resume the screen to make it pick up the chosen shop.
        val admin = Robolectric.buildActivity(AdministratorsActivtiy::class.java, shadowOf(main).nextStartedActivity).setup()
        val allShop = admin.get().findViewById<TextView>(R.id.tvAllshop)
        // The top office name appears only after its request is answered.
        waitUntil { allShop.text == "华北零售公司" }
        allShop.performClick()
        val select = follow(admin.get(), ShopSelectActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.rv_shop)
        val crumbs = select.findViewById<RecyclerView>(R.id.rv_shop_type)
        // The first row is the node whose children are listed, followed by those children.
        waitUntil { column(list).isNotEmpty() }
        assertEquals(listOf("华北零售公司", "直营吉辽", "京津大区"), column(list))
        // Two clicks descend two levels, and the breadcrumb row gains each node visited.
        click(list, 1)
        click(list, 2)
        assertEquals(listOf("华北零售公司", "直营吉辽", "沈阳小区"), column(crumbs))
        assertEquals(listOf("沈阳小区", "沈阳中街店", "沈阳太原街加盟店", "沈阳北站店(闭店)"), column(list))
        // Clicking the first crumb goes back to the root, resetting both the crumbs and the list.
        click(crumbs, 0)
        assertEquals(listOf("华北零售公司"), column(crumbs))
        assertEquals(listOf("华北零售公司", "直营吉辽", "京津大区"), column(list))
        // This time the path descends row 2, row 1 and row 1, and the last click chooses a shop,
        // which finishes the selection screen.
        click(list, 2)
        click(list, 1)
        click(list, 1)
        assertTrue(select.isFinishing)
        // Pausing and resuming makes the inspection screen show the shop saved by the selection
        // screen, and settle lets its list reload for that shop.
        admin.pause().resume()
        assertEquals("北京王府井店", allShop.text.toString())
        settle()
        assertTrue(column(admin.get().findViewById(R.id.recyclerView), R.id.tv_shop_name).all { it == "北京王府井店" })
    }

    @Test
    fun theChosenNodeIsSavedForTheShopAreaOrInspectionViewsByTheScreensType() {
        val main = TestSupport.login("jingli")
        // The list for jingli starts at the user's own office, not at the company root.
        var list = select(0)
        assertEquals(listOf("直营吉辽", "长春小区", "沈阳小区"), column(list))
        click(list, 1)
        click(list, 1)
        // Type 0 saves the chosen shop only in ShopInfoManager. The area and inspection stores
        // stay empty.
        assertEquals(listOf("22010001", "长春人民广场店", "", ""),
            listOf(ShopInfoManager.getShopHdId(), ShopInfoManager.getShopName(), ShopInfoAreaManager.getShopName(), MonitorManager.getShopName()))
        list = select(1) // the tree above the user's office
        assertEquals(listOf("华北零售公司"), column(list))
        // Type 1 saves the chosen node only in ShopInfoAreaManager, leaving the shop saved before
        // untouched.
        click(list, 0)
        assertEquals(listOf("长春人民广场店", "华北零售公司", ""),
            listOf(ShopInfoManager.getShopName(), ShopInfoAreaManager.getShopName(), MonitorManager.getShopName()))
        // Type 2 saves into MonitorManager. Row 2 descends a level and row 0 then chooses that
        // level's node, whose id and name are stored.
        list = select(2)
        click(list, 2)
        click(list, 0) // the first row chooses the node whose children are shown
        assertEquals(listOf("1120", "沈阳小区", "长春人民广场店", "华北零售公司"),
            listOf(MonitorManager.getShopHdId(), MonitorManager.getShopName(), ShopInfoManager.getShopName(), ShopInfoAreaManager.getShopName()))

        // logging out forgets them: the next user's inspection platform starts from their own office
        main.findViewById<View>(R.id.ll_logout).performClick()
        // After logout the login screen must be started.
        follow(main, LoginPasswordActivity::class.java)
        TestSupport.login("admin", clean = false)
        // Built fresh after logging in as admin, the inspection screen must show admin's top
        // office and not the node jingli chose.
        val admin = Robolectric.buildActivity(AdministratorsActivtiy::class.java).setup().get()
        waitUntil { admin.findViewById<TextView>(R.id.tvAllshop).text == "华北零售公司" }
        settle()
    }

    @Test
    fun franchisedStoresShowTotalsAndRankingInEachOrderAndBySearch() {
        val main = TestSupport.login("admin")
        // The franchisee screen is opened from the home fragment's tv_franchisee.
        home(main, R.id.tv_franchisee).performClick()
        val page = follow(main, FranchiseeActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.rev_franchisee)
        settle()
        assertEquals(setOf("沈阳太原街加盟店", "北京望京加盟店"), column(list).toSet())
        // The first load must match getFranchisee with dateType 1 and orderBy 2, with its rows
        // sorted by the third data column, descending.
        assertShowsFranchisees(page, "1", "", "", "", "2")
        assertEquals(column(list, R.id.tv_data_3).sortedByDescending { it.toDouble() }, column(list, R.id.tv_data_3))
        // llMoney switches to orderBy 1, and the rows are then sorted by the second data column.
        page.findViewById<View>(R.id.llMoney).performClick()
        settle()
        assertShowsFranchisees(page, "1", "", "", "", "1")
        assertEquals(column(list, R.id.tv_data_2).sortedByDescending { it.toDouble() }, column(list, R.id.tv_data_2))
        // The name search keeps orderBy 1, and the request carries the typed name.
        page.findViewById<EditText>(R.id.etStationName).setText("望京")
        page.findViewById<View>(R.id.search).performClick()
        settle()
        assertEquals(listOf("北京望京加盟店"), column(list))
        assertShowsFranchisees(page, "1", "", "", "望京", "1")
    }

    @Test
    fun franchiseeDateTabsAndTheCustomRangeAskForTheirDates() {
        TestSupport.login("jingli")
        val page = Robolectric.buildActivity(FranchiseeActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rev_franchisee)
        val tabs = page.findViewById<TabLayout>(R.id.tablayout)
        settle()
        // Pairs each tab index with the dateType its request must carry: tab 1 gives 4, tab 2
        // gives 2, tab 3 gives 3, and tab 0, selected last, gives 1 again.
        for ((tab, dateType) in listOf(1 to "4", 2 to "2", 3 to "3", 0 to "1")) {
            tabs.getTabAt(tab)!!.select()
            settle()
            assertTrue(column(list).isNotEmpty())
            assertShowsFranchisees(page, dateType, "", "", "", "2")
        }
        // tv_date_define selects a fifth tab, shows the date row and hides itself. The 100 ms idle
        // lets delayed work on the main looper run.
        page.findViewById<View>(R.id.tv_date_define).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(4, View.VISIBLE, View.GONE),
            listOf(tabs.selectedTabPosition, page.findViewById<View>(R.id.ll_date).visibility, page.findViewById<View>(R.id.tv_date_define).visibility))
        // Only the start date is picked, and the end date stays as the screen set it.
        pick(page.findViewById(R.id.tv_date_start), end.withDayOfMonth(10))
        settle()
        // The screen shows dates with dots, so they are turned into the dashed form the request
        // uses before being asked for with dateType 5.
        val from = page.findViewById<TextView>(R.id.tv_date_start).text.toString().replace('.', '-')
        val to = page.findViewById<TextView>(R.id.tv_date_end).text.toString().replace('.', '-')
        assertEquals(end.withDayOfMonth(10).toString(), from)
        assertShowsFranchisees(page, "5", from, to, "", "2")
    }

    @Test
    fun inspectionPlatformShowsStationsTheirOrdersAnOrdersDetailsAndItsPhoto() {
        val main = TestSupport.login("admin")
        home(main, R.id.tv_monitor).performClick()
        val admin = follow(main, AdministratorsActivtiy::class.java)
        val stations = admin.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { admin.findViewById<TextView>(R.id.tvAllshop).text == "华北零售公司" }
        settle()
        // Picking the end date makes the screen's range equal to begin..end, which adminList asks
        // for.
        pick(admin.findViewById(R.id.tvEndTime), end)
        settle()
        // Pass "1" checks the default order. Pass "2" first toggles the order with ll_right, whose
        // label must then change.
        for (orderBy in listOf("1", "2")) {
            if (orderBy == "2") {
                admin.findViewById<View>(R.id.ll_right).performClick()
                settle()
                assertEquals("优排名", admin.findViewById<TextView>(R.id.tvRight).text.toString())
            }
            // Type "1" under office "1" gives the stations' rows in the order asked. The screen
            // must show the same names and penalty marks in the same order.
            val expected = adminList("1", orderBy, "1", "").getAsJsonArray("orderList").map { it.asJsonObject }
            assertTrue(expected.isNotEmpty())
            assertEquals(expected.map { it["stationName"].asString }, column(stations, R.id.tv_shop_name))
            assertEquals(expected.map { it["deductMarks"].asString + "分" }, column(stations, R.id.tv_punish_point))
        }
        // The order is now "2", so the backend's first station is the one in row 0 that is clicked
        // next.
        val station = adminList("1", "2", "1", "").getAsJsonArray("orderList")[0].asJsonObject
        click(stations, 0)
        val orders = follow(admin, AdministratorsOrderActivity::class.java)
        val orderList = orders.findViewById<RecyclerView>(R.id.recyclerView)
        settle()
        pick(orders.findViewById(R.id.tvEndTime), end)
        settle()
        // Type "2" with that station's id and stationId gives its orders, and each state code is
        // shown as one of the four labels below.
        val expected = adminList("2", "2", station["id"].asString, station["stationId"].asString).getAsJsonArray("orderList").map { it.asJsonObject }
        val states = mapOf("10" to "待提交", "20" to "待确认", "30" to "已退回", "40" to "已确认")
        assertEquals(expected.map { states[it["state"].asString] }, column(orderList, R.id.tv_order_status))
        assertTrue(column(orderList, R.id.tv_shop_name).all { it == station["stationName"].asString })
        // Typing the last order's id filters without pressing search, and settle waits for the
        // request that follows.
        val order = expected.last()["orderId"].asString
        orders.findViewById<EditText>(R.id.etSearchOrder).setText(order)
        settle()
        assertEquals(1, column(orderList, R.id.tv_order_status).size)
        click(orderList, 0)
        val confirm = follow(orders, AdministratorsConfirmActivity::class.java)
        // The wait lasts until the confirm screen shows the order's number in its header.
        waitUntil { confirm.findViewById<TextView>(R.id.tvOrder).text == "订单号：$order" }
        val detail = ask("getCollectDetailed", "orderId" to order)
        assertEquals(station["stationName"].asString, confirm.findViewById<TextView>(R.id.tvShopName).text.toString())
        // Each project row joins the detail's three name fields with dashes.
        assertEquals(detail.getAsJsonArray("orderDetailList").map { it.asJsonObject.let { d -> "${d["name1"].asString}-${d["name2"].asString}-${d["name3"].asString}" } },
            column(confirm.findViewById(R.id.recyclerView), R.id.tv_punish_project))
        assertEquals(detail.getAsJsonArray("orderHistoryList").map { it.asJsonObject["reservedField1"].asString },
            column(confirm.findViewById(R.id.recycleViewRefuse), R.id.tv_result_problem))
        assertEquals(detail.getAsJsonObject("orderModel")["staionToBeSolved"].asString, confirm.findViewById<TextView>(R.id.etResultProblem).text.toString())
        // Tapping the picture opens the photo screen. waitFor retries until the photo view holds a
        // drawable.
        confirm.findViewById<View>(R.id.ivAddPicture).performClick()
        val photo = follow(confirm, PhotoViewActivity::class.java)
        val image = TestSupport.waitFor { photo.findViewById<PhotoView>(R.id.pvBigPhoto).drawable as BitmapDrawable? }
        assertEquals(listOf(160, 120), listOf(image.bitmap.width, image.bitmap.height)) // the stand-in's photo of the order
    }

    @Test
    fun pullingUpPagesToTheLastPageAndThenStops() {
        TestSupport.login("admin")
        // The orders screen is built directly for office "1" with orderBy "1" and no station.
        val intent = Intent().putExtra("stationId", "").putExtra("officeId", "1").putExtra("orderBy", "1")
        val orders = Robolectric.buildActivity(AdministratorsOrderActivity::class.java, intent).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        settle()
        pick(orders.findViewById(R.id.tvEndTime), end)
        settle()
        val count = adminList("2", "1", "1", "")["count"].asInt
        // count between 11 and 40 means two to four pages of 10, and only the first page is loaded
        // at the start.
        assertTrue(count in 11..40)
        assertEquals(10, list.adapter!!.itemCount)
        // a user scrolls the list to its end, page after page; past the last page no more is asked
        repeat(5) {
            // The list is measured and laid out at 100 px high so that it can scroll. Scrolling up
            // and then far down reaches its end on each pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 100)
            list.scrollBy(0, -100)
            list.scrollBy(0, 100000)
            // (count + 9) / 10 is the page count rounded up. For count 23 that is 3 pages, so a
            // request must be running on passes 0 to 2 and none on passes 3 and 4.
            assertEquals(it < (count + 9) / 10, RetrofitClient.okHttpClient().dispatcher().runningCallsCount() > 0)
            settle()
        }
        assertEquals(count, list.adapter!!.itemCount)
        // The page number ends one past the page count, for example 4 for count 23.
        assertEquals((count + 9) / 10 + 1, orders.pageNumber)
    }

    @Test
    fun emptyResultsShowTheEmptyView() {
        TestSupport.login("jingli")
        val page = Robolectric.buildActivity(FranchiseeActivity::class.java).setup().get()
        settle()
        page.findViewById<EditText>(R.id.etStationName).setText("望京") // not among this user's stores
        page.findViewById<View>(R.id.search).performClick()
        settle()
        // The empty view's text is read through emptyText's fixed child path.
        assertEquals("暂无数据", emptyText(page.findViewById(R.id.rev_franchisee)))
        // The orders screen for office "11" is searched for an unknown order id, which must also
        // end in the empty view.
        val intent = Intent().putExtra("stationId", "").putExtra("officeId", "11").putExtra("orderBy", "1")
        val orders = Robolectric.buildActivity(AdministratorsOrderActivity::class.java, intent).setup().get()
        settle()
        orders.findViewById<EditText>(R.id.etSearchOrder).setText("XJ00000000")
        settle()
        assertEquals("暂无数据", emptyText(orders.findViewById(R.id.recyclerView)))
    }

    @Test
    fun aRefusedAnswerShowsTheBackendsMessage() {
        TestSupport.login("admin")
        // The confirm screen is built for an order id that the backend refuses. Its message must
        // be toasted, and the shop name must stay empty.
        val confirm = Robolectric.buildActivity(AdministratorsConfirmActivity::class.java, Intent().putExtra("orderId", "XJ00000000")).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "巡检单不存在" }
        assertEquals("", confirm.findViewById<TextView>(R.id.tvShopName).text.toString())
    }

    @Test
    fun priceSearchLoadsTheUsersPricePageWithTheirProvinces() {
        val main = TestSupport.login("jingli")
        // tv_right on the home fragment opens the price search screen.
        home(main, R.id.tv_right).performClick()
        val page = follow(main, SearchPriceActivity::class.java)
        val web = (page.supportFragmentManager.findFragmentById(R.id.web_view_fragment) as WebViewFragment).webview
        // waitFor retries while no URL has been loaded.
        val url = TestSupport.waitFor { shadowOf(web).lastLoadedUrl }
        // The loaded URL is the price page URL with a province parameter added.
        assertTrue(url.startsWith(H5Config.getCheckPriceH5Url(UserInfoManager.getUserId()) + "&province="))
        // The page is fetched with the app's own client, and it must mention the user and list
        // each province as an li item.
        val html = RetrofitClient.okHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        val provinces = ask("getProvinceList", "userId" to UserInfoManager.getUserId()).getAsJsonArray("shengList").map { it.asJsonObject["name"].asString }
        assertEquals(listOf("吉林省", "辽宁省"), provinces)
        assertTrue(html.contains("赵经理"))
        provinces.forEach { assertTrue(html.contains("<li>$it</li>")) }

        // a phone link on the page is dialled, not loaded
        shadowOf(page.application).grantPermissions(Manifest.permission.CALL_PHONE)
        // With CALL_PHONE granted, the client must claim a tel: link and start ACTION_CALL instead
        // of loading it.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "tel:10086"))
        assertEquals(Intent.ACTION_CALL, shadowOf(page).nextStartedActivity.action)

        // without the provinces (the backend refuses the request) the page is still loaded
        SPUtils.getInstance().put("token", "stale")
        // With the stored token replaced, the province request is refused, and the page must still
        // load its plain URL without provinces.
        val again = Robolectric.buildActivity(SearchPriceActivity::class.java).setup().get()
        val plain = (again.supportFragmentManager.findFragmentById(R.id.web_view_fragment) as WebViewFragment).webview
        settle()
        assertEquals(H5Config.getCheckPriceH5Url(UserInfoManager.getUserId()), shadowOf(plain).lastLoadedUrl)
    }

    @Test
    fun aWebPageShowsItsUrlUnderItsTitle() {
        // No login is needed, so TestSupport.fresh is used instead.
        TestSupport.fresh()
        val url = "file:///android_asset/fuwu.html"
        val intent = Intent().putExtra("title", "服务协议").putExtra("url", url)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(page.webview).lastLoadedUrl)
        // The web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webview.settings.mixedContentMode)
        assertEquals("服务协议", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    // ---- helpers ----

    private fun home(main: MainActivity, id: Int): View =
        main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView().findViewById(id)

    /** Opens ShopSelectActivity of the given type and waits for its list. */
    private fun select(type: Int): RecyclerView {
        // type selects which store the chosen node is saved to, as the tests above check.
        val intent = Intent().putExtra("type", type)
        val list = Robolectric.buildActivity(ShopSelectActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rv_shop)
        waitUntil { column(list).isNotEmpty() }
        return list
    }

    private fun click(list: RecyclerView, position: Int) {
        // column lays the rows out first, so that getChildAt finds the row at [position]. idle()
        // then runs what the click posts.
        column(list)
        list.getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun emptyText(list: RecyclerView): String {
        column(list)
        // The list's first child is the empty view. Its first child is a group whose second child
        // holds the empty text, and the casts throw if this layout differs.
        val empty = (list.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (empty.getChildAt(1) as TextView).text.toString()
    }

    /** The data part of the backend's answer, asked as the logged-in user. */
    private fun ask(path: String, vararg fields: Pair<String, String>): JsonObject {
        // Posts the fields as a JSON object through the app's OkHttp client. The path is appended
        // to the app's base URL, and only the answer's "data" object is returned.
        val body = RequestBody.create(MediaType.get("application/json"), Gson().toJson(mapOf(*fields)))
        val answer = RetrofitClient.okHttpClient().newCall(Request.Builder().url(RetrofitClient.baseUrl() + path).post(body).build()).execute()
        return JsonParser.parseString(answer.body()!!.string()).asJsonObject.getAsJsonObject("data")
    }

    /**
     * Always asks for page 1 with 10 rows over begin..end, which matches what the screens show
     * before any paging.
     */
    private fun adminList(type: String, orderBy: String, officeId: String, stationId: String) = ask("getAdminList",
        "orderBy" to orderBy, "type" to type, "userId" to UserInfoManager.getUserId(), "officeId" to officeId, "pageNo" to "1", "pageSize" to "10",
        "stationId" to stationId, "orderId" to "", "beginTime" to begin.toString(), "endTime" to end.toString())

    /** The franchisee screen shows the backend's rows and totals for these dates, name and order. */
    private fun assertShowsFranchisees(page: FranchiseeActivity, dateType: String, from: String, to: String, name: String, orderBy: String) {
        // The request carries the same dates, name and order that the screen should have used.
        val data = ask("getFranchisee", "dateType" to dateType, "startTime" to from, "endTime" to to, "stationName" to name, "orderBy" to orderBy)
        val list = page.findViewById<RecyclerView>(R.id.rev_franchisee)
        val result = data.getAsJsonArray("result").map { it.asJsonObject }
        // Compares each backend row with the four cells shown in the same row, so the order and
        // every value must match.
        assertEquals(result.map { listOf(it["stationName"], it["saleTaskQty"], it["saleAmount"], it["marginAmount"]).map { v -> v.asString } },
            column(list).indices.map { i -> listOf(R.id.tv_name, R.id.tv_data_1, R.id.tv_data_2, R.id.tv_data_3).map { column(list, it)[i] } })
        // The three totals must match aggregateResult, shown left, center and right in that order.
        val total = data.getAsJsonObject("aggregateResult")
        assertEquals(listOf("saleTaskQty", "saleAmount", "marginAmount").map { total[it].asString },
            listOf(R.id.tv_left, R.id.tv_center, R.id.tv_right).map { page.findViewById<TextView>(it).text.toString() })
    }
}
