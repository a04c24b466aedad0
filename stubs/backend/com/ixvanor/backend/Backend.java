// Stands in for the company's sales backend: answers the app's service paths from backend-data.json on 127.0.0.1.
package com.ixvanor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

/**
 * POST /{serviceMethod} with the request bean's JSON, header "token" (all but loginPassword); answers
 * {code, msg, data} ("0000" success, "1001" with HTTP 401 for a refused token, "9999" for other refusals).
 * GET /photo/{orderId}.png and /h5/checkPrice?userId=..&province=.. need no token.
 * Daily sales of the last {@code days} days are generated from {@code seed}.
 */
public class Backend {
    static class Office { String id, hdid, type, name, pId, province; double target; boolean franchise; transient List<Office> kids = new ArrayList<>(); }
    static class User { String id, loginName, password, name, no, newUserType, office; }
    static class Goods { String id, name, cat, commType, level; double price, cost, commission; int stock, ware, pushTarget; }
    static class Item { String name1, name2, name3, remark, toBeSolved; int deductMarks, forfeit; }
    static class Data {
        long seed; int days; double incomeRate, marginTargetRate;
        List<String> channels; Map<String, String> categories, provinces, replies;
        List<Office> offices; List<User> users; List<Goods> goods; List<Item> checkItems;
    }
    static class Sale { LocalDate date; Office shop; Goods goods; String channel; User guide; int qty; }
    static class Order { String orderId; LocalDate date; Office shop; List<Item> items = new ArrayList<>(); String state; }

    /** Sums over a set of sales. */
    class Agg {
        int qty, orders, onOrders; double amount, margin, onMargin, marginIncome, pushIncome;
        Agg add(Sale s) {
            double m = s.qty * (s.goods.price - s.goods.cost);
            boolean on = !s.channel.equals(d.channels.get(0));
            qty += s.qty; orders++; amount += s.qty * s.goods.price; margin += m;
            if (on) { onOrders++; onMargin += m; }
            marginIncome += m * d.incomeRate;
            if (!"2".equals(s.goods.commType)) pushIncome += s.qty * s.goods.commission;
            return this;
        }
        double offMargin() { return margin - onMargin; }
        double income() { return marginIncome + pushIncome; }
    }

    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    static final Gson GSON = new Gson();
    static final String[] STATES = {"10", "20", "30", "40"};
    static final Set<String> BASE_RESULT = new HashSet<>(Arrays.asList("getAdminList", "getCollectDetailed", "getFranchisee"));
    final LocalDate today = LocalDate.now();
    final Data d;
    final List<Sale> sales = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, LinkedList<String>> history = new HashMap<>();
    final HttpServer server;
    User me;
    String self;

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + b.port() + "/");
    }

    Backend(int port) throws IOException {
        d = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8), Data.class);
        for (Office o : d.offices) if (parent(o) != null) parent(o).kids.add(o);
        generate();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    void generate() {
        Random r = new Random(d.seed);
        List<Office> shops = shops(root());
        for (int i = d.days - 1; i >= 0; i--) {
            for (Office s : shops) {
                List<User> staff = staff(Collections.singletonList(s));
                for (Goods g : d.goods) {
                    for (int n = r.nextInt(3); n > 0; n--) {
                        Sale x = new Sale();
                        x.date = today.minusDays(i); x.shop = s; x.goods = g; x.qty = 1 + r.nextInt(4);
                        x.channel = d.channels.get(r.nextInt(3) == 0 ? 1 + r.nextInt(d.channels.size() - 1) : 0);
                        x.guide = staff.isEmpty() ? null : staff.get(r.nextInt(staff.size()));
                        sales.add(x);
                    }
                }
            }
        }
        for (int si = 0; si < shops.size(); si++) {
            for (int k = 0; 3 + si + 10 * k < d.days; k++) {
                Order o = new Order();
                o.shop = shops.get(si); o.date = today.minusDays(3 + si + 10 * k); o.state = STATES[(si + k) % 4];
                o.orderId = "XJ" + o.date.format(DateTimeFormatter.BASIC_ISO_DATE) + o.shop.hdid;
                int first = r.nextInt(d.checkItems.size());
                for (int n = r.nextInt(2); n >= 0; n--) o.items.add(d.checkItems.get((first + n) % d.checkItems.size()));
                orders.add(o);
            }
        }
    }

    // ---- HTTP ----

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        self = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("photo/")) {
                send(ex, 200, "image/png", photo(path));
            } else if (path.equals("h5/checkPrice")) {
                send(ex, 200, "text/html; charset=utf-8", checkPrice(query(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject q = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                if (me == null && !path.equals("loginPassword")) {
                    json(ex, 401, path, "1001", "账号已在其他设备登录", null);
                    return;
                }
                Object data;
                try {
                    data = answer(path, q);
                } catch (Fail f) {
                    json(ex, 200, path, "9999", f.getMessage(), null);
                    return;
                }
                if (data == null) json(ex, 404, path, "404", "没有这个接口", null);
                else json(ex, 200, path, "0000", "成功", data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, path, "9999", String.valueOf(e), null);
        }
    }

    void json(HttpExchange ex, int status, String path, String code, String msg, Object data) throws IOException {
        Map<String, Object> env = m("code", code, "msg", msg, "data", data);
        if (BASE_RESULT.contains(path)) { env.put("status", code); env.put("errorMsg", msg); }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    byte[] photo(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillRect(40, 30, 80, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    String checkPrice(Map<String, String> p) {
        User u = user(p.get("userId"));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>价格查询</title></head><body><h3>价格查询</h3><p>用户：")
                .append(u == null ? "未知用户" : u.name).append("</p><ul>");
        String prov = p.get("province");
        if (prov != null) for (JsonElement e : JsonParser.parseString(prov).getAsJsonArray())
            sb.append("<li>").append(e.getAsJsonObject().get("name").getAsString()).append("</li>");
        return sb.append("</ul></body></html>").toString();
    }

    // ---- paths ----

    Object answer(String path, JsonObject q) {
        LocalDate[] r = range(q);
        switch (path) {
            case "loginPassword": return login(q);
            case "getUserInfo": return m("user", userMap(argUser(q)));
            case "changePassword": {
                User u = user(s(q, "userId"));
                if (u == null) throw new Fail("用户不存在");
                u.password = s(q, "newPassWord");
                return m("result", new ArrayList<>());
            }
            case "officeTtree": return m("officeTree", tree(office(argUser(q).office), true));
            case "officeTtreeUp": return m("officeTree", up(office(argUser(q).office)));
            case "queryOfficeByOfficeHDID": {
                Office o = byHdid(s(q, "HDID"));
                if (o == null) throw new Fail("未找到该门店");
                return m("result", m("hdid", o.hdid, "id", o.id, "isNewRecord", false, "parentId", o.pId, "sort", d.offices.indexOf(o), "type", o.type));
            }
            case "commodityRanking": return m("result", goodsRanking(q, r));
            case "shopCommodityRanking": {
                Office o = byHdid(s(q, "HDID")); // the shop's code
                if (o == null) throw new Fail("未找到该门店");
                q.addProperty("officeTreeId", o.id);
                return m("result", goodsRanking(q, r));
            }
            case "queryCommodityRankingSqlNew": {
                List<Object> l = new ArrayList<>();
                for (String id : s(q, "commIds").split(",")) {
                    Goods g = goods(id);
                    if (g != null) l.add(m("commodityId", g.id, "syqty", str(stock(g, shops(root()))), "stzyQty", str(stock(g, shops(root()))),
                            "wareQty", str(g.ware), "commodityName", g.name));
                }
                return m("result", l);
            }
            case "goodsClass": {
                List<Sale> l = sel(before(r), shops(office(me.office)));
                Map<String, Agg> by = group(l, x -> x.goods.cat);
                double total = sum(l).amount;
                List<Object> rows = new ArrayList<>();
                for (String c : sorted(by.keySet(), c -> by.get(c).amount, false))
                    rows.add(m("salesPercentage", frac(by.get(c).amount, total), "typeName", d.categories.get(c)));
                return m("result", rows);
            }
            case "searchInfo": return searchInfo(me);
            case "clearHistory": {
                User u = argUser(q);
                history.remove(u.id);
                return searchInfo(u);
            }
            case "getHomeInfo": return homeInfo(q, r);
            case "getProvinceList": {
                Set<String> codes = new LinkedHashSet<>();
                for (Office s : shops(office(argUser(q).office))) codes.add(parent(s).province);
                List<Object> l = new ArrayList<>();
                for (String c : codes) l.add(m("hdid", c, "isNewRecord", false, "name", d.provinces.get(c), "parentId", "0", "sort", l.size() + 1, "type", "1"));
                return m("shengList", l);
            }
            case "getFranchisee": return franchisee(q, r);
            case "queryStationUserHomePageForStation": case "queryStationUserHomePageForUser":
            case "queryStationUserHomePageForIncome": return homePerson(q, r);
            case "goodsIncome": {
                User u = userArg(q);
                LocalDate[] mr = before(r);
                Map<Goods, Agg> by = group(sel(mr, shops(node(q))), x -> x.guide == u ? x.goods : null);
                List<Object> rows = new ArrayList<>();
                for (Goods g : sorted(by.keySet(), g -> by.get(g).income(), false)) {
                    Map<String, Object> b = bean(rows.size() + 1, g.name, "", g.id, money(by.get(g).income()), str(by.get(g).qty), "");
                    b.put("startTime", mr[0].toString()); b.put("finishTime", mr[1].toString());
                    rows.add(b);
                }
                return m("result", rows);
            }
            case "getPkRankList": return pk(q, r);
            case "shopRanking": case "shopSalePercentageRanking": return m("result", shopRanking(q, r, path.equals("shopSalePercentageRanking")));
            case "queryStationUserPushRankingMargin": case "queryStationUserPushRankingIncome":
            case "queryStationUserPushRankingPushComm": return shopPerson(q, r);
            case "queryTabPersonSaleRanking": return m("result", personSaleRanking(q, r));
            case "queryPushComm": {
                List<Office> shops = shops(node(q));
                Map<Goods, Agg> by = group(sel(before(r), shops), x -> x.goods);
                List<Object> rows = new ArrayList<>();
                for (Goods g : d.goods)
                    if ("1".equals(g.commType) && g.name.contains(s(q, "commName")))
                        rows.add(m("commId", g.id, "commName", g.name, "saleTargets", str(g.pushTarget * shops.size()), "saleNum", str(agg(by, g).qty)));
                return m("result", rows);
            }
            case "queryPushCommRanking": return m("result", pushCommRanking(q, r));
            case "queryAreaUserPushRankingMargin": case "queryAreaUserPushRankingIncome":
            case "queryAreaUserPushRankingPushComm": return areaPerson(q, r);
            case "queryRoyaltyCommSyqty": {
                List<Office> shops = shops(node(q));
                List<Goods> l = d.goods.stream().filter(g -> g.commType.equals(s(q, "commType"))).collect(Collectors.toList());
                List<Object> rows = new ArrayList<>();
                for (Goods g : sorted(l, g -> "2".equals(s(q, "orderBy")) ? g.price : stock(g, shops), false))
                    rows.add(m("ranking", str(rows.size() + 1), "commId", g.id, "commName", g.name, "commPrice", money(g.price),
                            "syqty", str(stock(g, shops)), "commLevel", g.level, "isFull", false));
                return m("result", rows);
            }
            case "queryRoyaltyCommSale": {
                List<Office> shops = shops(node(q));
                LocalDate[] mr = before(r);
                Map<Goods, Agg> by = group(sel(mr, shops), x -> x.goods.commType.equals(s(q, "commType")) ? x.goods : null);
                List<Object> rows = new ArrayList<>();
                for (Goods g : sorted(by.keySet(), g -> by.get(g).qty, false)) {
                    int target = g.pushTarget * shops.size();
                    Map<String, Object> b = bean(rows.size() + 1, g.name, "", g.id, frac(by.get(g).qty, target), str(by.get(g).qty), str(target));
                    b.put("startTime", mr[0].toString()); b.put("finishTime", mr[1].toString());
                    rows.add(b);
                }
                return m("userName", me.name, "result", rows);
            }
            case "getAdminList": return adminList(q);
            case "getCollectDetailed": {
                Order o = orders.stream().filter(x -> x.orderId.equals(s(q, "orderId"))).findFirst().orElseThrow(() -> new Fail("巡检单不存在"));
                List<Object> details = new ArrayList<>(), hist = new ArrayList<>();
                for (Item i : o.items)
                    details.add(m("deductMarks", str(i.deductMarks), "forfeit", str(i.forfeit), "id", o.orderId + "-" + details.size(), "isNewRecord", false,
                            "name1", i.name1, "name2", i.name2, "name3", i.name3, "remark", i.remark, "reservedField2", participant(o.shop)));
                if (o.state.equals("30") || o.state.equals("40")) {
                    String type = o.state.equals("30") ? "20" : "10";
                    hist.add(m("updateTime", o.date.plusDays(1) + " 10:00:00", "type", type, "submitUserId", inspector().id,
                            "submitUserName", false, "reservedField1", d.replies.get(type)));
                }
                return m("orderDetailList", details, "orderHistoryList", hist, "orderModel", orderRow(o));
            }
            default: return null;
        }
    }

    Object login(JsonObject q) {
        User u = d.users.stream().filter(x -> x.loginName.equals(s(q, "loginName"))).findFirst().orElse(null);
        if (u == null || !u.password.equals(s(q, "passWord"))) throw new Fail("用户名或密码错误");
        tokens.values().removeIf(x -> x == u);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return m("token", token, "user", userMap(u));
    }

    Object searchInfo(User u) {
        List<Object> hist = new ArrayList<>(), hot = new ArrayList<>();
        for (String h : history.getOrDefault(u.id, new LinkedList<>())) hist.add(m("isNewRecord", false, "seekContent", h));
        Map<Goods, Agg> by = group(sel(new LocalDate[]{today.minusDays(29), today}, shops(root())), x -> x.goods);
        for (Goods g : sorted(by.keySet(), g -> by.get(g).qty, false))
            if (hot.size() < 6) hot.add(m("isNewRecord", false, "seekContent", g.name));
        return m("historyList", hist, "hotList", hot);
    }

    List<Object> goodsRanking(JsonObject q, LocalDate[] r) {
        r = before(r);
        String cat = "2".equals(s(q, "queryType")) ? s(q, "commodityType") : "", name = s(q, "commodityName");
        if (!name.isEmpty()) {
            LinkedList<String> h = history.computeIfAbsent(me.id, k -> new LinkedList<>());
            h.remove(name);
            h.addFirst(name);
        }
        List<Office> shops = shops(node(q));
        Map<Goods, Agg> by = group(sel(r, shops), x -> x.goods);
        List<Goods> l = d.goods.stream().filter(g -> g.cat.startsWith(cat) && g.name.contains(name)).collect(Collectors.toList());
        boolean byQty = "1".equals(s(q, "orderBy"));
        List<Object> rows = new ArrayList<>();
        for (Goods g : sorted(l, g -> byQty ? agg(by, g).qty : agg(by, g).amount, false))
            rows.add(m("commodityId", g.id, "xstotal", money(agg(by, g).amount), "ranking", str(rows.size() + 1), "xsqty", str(agg(by, g).qty),
                    "syqty", str(stock(g, shops)), "stzyQty", str(stock(g, shops(root()))), "wareQty", str(g.ware), "commodityName", g.name, "isFull", false));
        return rows;
    }

    Object homeInfo(JsonObject q, LocalDate[] r) {
        if ("5".equals(s(q, "dateType"))) r = before(r);
        List<Office> shops = shops(node(q));
        List<Sale> l = sel(r, shops);
        List<Object> rows = new ArrayList<>();
        rows.add(channelRow("合计", sum(l)));
        for (String c : d.channels) rows.add(channelRow(c, sum(l.stream().filter(x -> x.channel.equals(c)).collect(Collectors.toList()))));
        double month = sum(sel(new LocalDate[]{today.withDayOfMonth(1), today}, shops)).amount, target = target(shops);
        return m("result", rows, "salesLabel", label(month, target), "salesPercentage", frac(month, target), "salesTasks", money(target));
    }

    Map<String, Object> channelRow(String name, Agg a) {
        return m("sale", money(a.amount), "margin", money(a.margin), "saleTypeName", name, "ordersNum", str(a.orders),
                "per_customer_transaction", money(a.orders == 0 ? 0 : a.amount / a.orders));
    }

    Object franchisee(JsonObject q, LocalDate[] r) {
        List<Office> shops = shops(office(me.office)).stream().filter(o -> o.franchise && o.name.contains(s(q, "stationName"))).collect(Collectors.toList());
        Map<Office, Agg> by = group(sel(r, shops), x -> x.shop);
        boolean bySale = "1".equals(s(q, "orderBy"));
        List<Object> rows = new ArrayList<>();
        Agg all = new Agg();
        for (Office o : sorted(shops, o -> bySale ? agg(by, o).amount : agg(by, o).margin, false)) {
            Agg a = agg(by, o);
            all.amount += a.amount; all.margin += a.margin;
            rows.add(m("isNewRecord", false, "marginAmount", money(a.margin), "ranking", str(rows.size() + 1), "saleAmount", money(a.amount),
                    "saleTaskQty", money(o.target), "sort", rows.size() + 1, "stationId", o.hdid, "stationName", o.name, "isFull", false));
        }
        return m("aggregateResult", m("isNewRecord", false, "marginAmount", money(all.margin), "saleAmount", money(all.amount),
                "saleTaskQty", money(target(shops)), "sort", 0), "result", rows);
    }

    Object homePerson(JsonObject q, LocalDate[] r) {
        r = before(r);
        List<Office> shops = shops(node(q));
        List<Sale> l = sel(r, shops);
        Agg st = sum(l);
        User u = userArg(q);
        Agg ua = sum(l.stream().filter(x -> x.guide == u).collect(Collectors.toList()));
        double shopTarget = target(shops) * d.marginTargetRate, userTarget = personTarget(u) * d.marginTargetRate;
        Map<User, Agg> by = group(l, x -> x.guide);
        List<User> ranked = sorted(staff(shops), x -> agg(by, x).income(), false);
        List<Object> rows = new ArrayList<>();
        for (User x : ranked) {
            Agg a = agg(by, x);
            Map<String, Object> b = bean(rows.size() + 1, x.name, office(x.office).name, x.no, money(a.income()), money(a.marginIncome), money(a.pushIncome));
            b.put("marginIncome", money(a.marginIncome)); b.put("pushCommIncome", money(a.pushIncome));
            rows.add(b);
        }
        return m("stationSalesLabel", label(st.offMargin(), shopTarget), "stationSalesTasks", money(shopTarget), "stationSalesPercentage", frac(st.offMargin(), shopTarget),
                "ordersNum", str(st.orders), "offlineOrderNum", str(st.orders - st.onOrders), "onlineOrderNum", str(st.onOrders),
                "userSalesLabel", label(ua.margin, userTarget), "userSalesTasks", money(userTarget), "userSalesPercentage", frac(ua.margin, userTarget),
                "onlineUserMarginIncome", money(ua.onMargin * d.incomeRate), "offlineUserMarginIncome", money(ua.offMargin() * d.incomeRate),
                "userIncome", money(ua.income()), "usermarginIncome", money(ua.marginIncome), "userpushCommIncome", money(ua.pushIncome),
                "userIncomeRanking", rankOf(ranked, u), "result", rows);
    }

    Object pk(JsonObject q, LocalDate[] r) {
        r = before(r);
        String type = s(q, "searchType");
        Office top = node(q);
        while (top.type.compareTo(type) >= 0 && parent(top) != null) top = parent(top);
        List<Office> units = below(top, type);
        Map<Office, Agg> by = new HashMap<>();
        for (Office o : units) by.put(o, sum(sel(r, shops(o))));
        List<Object> rows = new ArrayList<>();
        for (Office o : sorted(units, o -> by.get(o).amount / Math.max(1, target(shops(o))), false)) {
            Agg a = by.get(o);
            User boss = d.users.stream().filter(x -> x.office.equals(o.id) && Arrays.asList("4", "5", "6").contains(x.newUserType)).findFirst().orElse(null);
            rows.add(m("ranking", str(rows.size() + 1), "stationName", o.name, "stationId", o.hdid, "saleAmount", money(a.amount),
                    "marginAmount", money(a.margin), "marginIncome", money(a.marginIncome), "percentage", frac(a.amount, target(shops(o))),
                    "name", boss == null ? "" : boss.name, "isFull", false));
        }
        return m("result", rows);
    }

    List<Object> shopRanking(JsonObject q, LocalDate[] r, boolean byShare) {
        r = before(r);
        List<Office> shops = shops(node(q)).stream().filter(o -> o.name.contains(s(q, "shopName"))).collect(Collectors.toList());
        Map<Office, Agg> by = group(sel(r, shops), x -> x.shop);
        boolean bySale = "1".equals(s(q, "orderBy"));
        List<Object> rows = new ArrayList<>();
        for (Office o : sorted(shops, o -> byShare ? agg(by, o).amount / Math.max(1, o.target) : bySale ? agg(by, o).amount : agg(by, o).margin, false)) {
            Agg a = agg(by, o);
            rows.add(m("shopCode", o.hdid, "sale", money(a.amount), "shopName", o.name, "salesMargin", money(a.margin), "ranking", str(rows.size() + 1),
                    "name", o.name, "percentage", frac(a.amount, o.target), "saleAmount", money(a.amount), "marginAmount", money(a.margin),
                    "saleQty", str(a.qty), "field", o.hdid, "isFull", false));
        }
        return rows;
    }

    Object shopPerson(JsonObject q, LocalDate[] r) {
        r = before(r);
        Office n = node(q);
        List<Office> peers = parent(n) == null ? Collections.singletonList(n) : below(parent(n), n.type);
        Map<Office, Agg> by = new HashMap<>();
        for (Office o : peers) by.put(o, sum(sel(r, shops(o))));
        ToDoubleFunction<Office> share = o -> by.get(o).margin / Math.max(1, target(shops(o)) * d.marginTargetRate);
        Agg a = by.get(n);
        return m("stationName", n.name,
                "stationPercentageRanking", rankOf(sorted(peers, share, false), n), "stationPercentage", frac(a.margin, target(shops(n)) * d.marginTargetRate),
                "stationMarginRanking", rankOf(sorted(peers, o -> by.get(o).margin, false), n), "stationMargin", money(a.margin),
                "stationIncomeRanking", rankOf(sorted(peers, o -> by.get(o).income(), false), n), "stationIncome", money(a.income()),
                "result", pushRows(sel(r, shops(n)), staff(shops(n))));
    }

    Object areaPerson(JsonObject q, LocalDate[] r) {
        r = before(r);
        List<Office> shops = shops(node(q));
        List<Sale> l = sel(r, shops);
        List<User> staff = staff(shops);
        Map<User, Agg> by = group(l, x -> x.guide);
        User u = userArg(q);
        Agg a = agg(by, u);
        return m("userName", u.name, "userMarginRanking", rankOf(sorted(staff, x -> agg(by, x).margin, false), u),
                "onLineMargin", money(a.onMargin), "userMargin", money(a.offMargin()),
                "userIncomeRanking", rankOf(sorted(staff, x -> agg(by, x).income(), false), u), "userIncome", money(a.income()),
                "result", pushRows(l, staff));
    }

    /** Staff ranked by the pushed goods (commType "1") they sold, against their share of the shop's push target. */
    List<Object> pushRows(List<Sale> l, List<User> staff) {
        Map<User, Agg> by = group(l, x -> "1".equals(x.goods.commType) ? x.guide : null);
        int pushTarget = d.goods.stream().mapToInt(g -> g.pushTarget).sum();
        List<Object> rows = new ArrayList<>();
        for (User u : sorted(staff, x -> agg(by, x).qty, false)) {
            double t = (double) pushTarget / staff(Collections.singletonList(office(u.office))).size();
            rows.add(bean(rows.size() + 1, u.name, office(u.office).name, u.no, frac(agg(by, u).qty, t), str(agg(by, u).qty), money(t)));
        }
        return rows;
    }

    List<Object> personSaleRanking(JsonObject q, LocalDate[] r) {
        r = before(r);
        String st = s(q, "searchType"), qt = s(q, "queryType");
        List<Office> shops = shops("5".equals(st) ? root() : node(q));
        List<Sale> l = sel(r, shops);
        Map<Object, Agg> by = group(l, x -> "1".equals(qt) ? x.shop : x.guide);
        Map<Object, Double> target = new HashMap<>();
        if ("1".equals(qt)) for (Office o : shops) target.put(o, o.target);
        else for (User u : staff(shops)) if ("2".equals(qt) == "6".equals(u.newUserType)) target.put(u, personTarget(u));
        ToDoubleFunction<Object> value = k -> {
            Agg a = agg(by, k);
            return "1".equals(st) ? a.amount : "2".equals(st) ? a.margin : "3".equals(st) ? a.margin / Math.max(1, target.get(k) * d.marginTargetRate) : a.income();
        };
        List<Object> rows = new ArrayList<>();
        for (Object k : sorted(target.keySet(), value, !"1".equals(s(q, "orderType")))) {
            String name = k instanceof Office ? ((Office) k).name : ((User) k).name;
            String station = k instanceof Office ? name : office(((User) k).office).name;
            double v = value.applyAsDouble(k);
            rows.add(bean(rows.size() + 1, name, station, station, "3".equals(st) ? String.format(Locale.ROOT, "%.4f", v) : money(v),
                    "3".equals(st) ? money(agg(by, k).margin) : str(agg(by, k).qty), money(target.get(k))));
        }
        return rows;
    }

    List<Object> pushCommRanking(JsonObject q, LocalDate[] r) {
        r = before(r);
        String qt = s(q, "queryType");
        Goods g = goods(s(q, "commId"));
        if (g == null) throw new Fail("商品不存在");
        List<Office> shops = shops(node(q));
        Map<Object, Agg> by = group(sel(r, shops), x -> x.goods != g ? null : "1".equals(qt) ? x.shop : x.guide);
        Map<Object, Double> target = new HashMap<>();
        if ("1".equals(qt)) for (Office o : shops) target.put(o, (double) g.pushTarget);
        else for (User u : staff(shops)) if ("2".equals(qt) == "6".equals(u.newUserType))
            target.put(u, (double) g.pushTarget / staff(Collections.singletonList(office(u.office))).size());
        List<Object> rows = new ArrayList<>();
        for (Object k : sorted(target.keySet(), k -> agg(by, k).qty, false)) {
            String name = k instanceof Office ? ((Office) k).name : ((User) k).name;
            rows.add(bean(rows.size() + 1, name, k instanceof Office ? name : office(((User) k).office).name, "",
                    frac(agg(by, k).qty, target.get(k)), str(agg(by, k).qty), money(target.get(k))));
        }
        return rows;
    }

    Object adminList(JsonObject q) {
        Office n = office(s(q, "officeId"));
        List<Office> shops = shops(n == null ? office(me.office) : n).stream()
                .filter(o -> s(q, "stationId").isEmpty() || o.hdid.equals(s(q, "stationId"))).collect(Collectors.toList());
        LocalDate from = date(s(q, "beginTime"), today.minusDays(d.days)), to = date(s(q, "endTime"), today);
        List<Order> os = orders.stream().filter(o -> shops.contains(o.shop) && !o.date.isBefore(from) && !o.date.isAfter(to)
                && o.orderId.contains(s(q, "orderId"))).collect(Collectors.toList());
        boolean best = "2".equals(s(q, "orderBy"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("1".equals(s(q, "type"))) {
            for (Office o : shops) {
                List<Order> mine = os.stream().filter(x -> x.shop == o).collect(Collectors.toList());
                if (mine.isEmpty()) continue;
                Map<String, Object> row = orderRow(mine.get(0));
                row.put("id", o.id); row.put("orderId", "");
                row.put("forfeit", str(mine.stream().mapToInt(this::forfeit).sum()));
                row.put("deductMarks", str(mine.stream().mapToInt(this::marks).sum()));
                rows.add(row);
            }
        } else {
            os.sort(Comparator.comparing((Order o) -> o.date).reversed());
            for (Order o : os) rows.add(orderRow(o));
        }
        rows = sorted(rows, x -> Double.parseDouble((String) x.get("deductMarks")), best);
        int size = Math.max(1, Integer.parseInt(s(q, "pageSize").isEmpty() ? "10" : s(q, "pageSize")));
        int page = Integer.parseInt(s(q, "pageNo").isEmpty() ? "1" : s(q, "pageNo"));
        List<Map<String, Object>> part = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        return m("count", rows.size(), "orderList", part, "pageNo", page, "pageSize", size, "totalPage", (rows.size() + size - 1) / size);
    }

    Map<String, Object> orderRow(Order o) {
        String day = o.date.toString();
        return m("createTime", day + " 09:30:00", "deductMarks", str(marks(o)), "examinationDate", day + " 09:30:00", "forfeit", str(forfeit(o)),
                "id", o.orderId, "isNewRecord", false, "orderId", o.orderId, "participant", participant(o.shop), "photo1", self + "photo/" + o.orderId + ".png",
                "staionToBeSolved", o.items.stream().map(i -> i.toBeSolved).collect(Collectors.joining("；")), "state", o.state, "stationId", o.shop.hdid, "stationName", o.shop.name,
                "stationProblem", o.items.stream().map(i -> i.name3).collect(Collectors.joining("；")), "updateTime", day + " 18:00:00",
                "userId", inspector().id, "examinationDateStr", day, "userName", inspector().name);
    }

    int forfeit(Order o) { return o.items.stream().mapToInt(i -> i.forfeit).sum(); }

    int marks(Order o) { return o.items.stream().mapToInt(i -> i.deductMarks).sum(); }

    String participant(Office shop) {
        return d.users.stream().filter(u -> u.office.equals(shop.id) && "6".equals(u.newUserType)).map(u -> u.name).findFirst().orElse(shop.name);
    }

    User inspector() { return d.users.stream().filter(u -> "1".equals(u.newUserType)).findFirst().get(); }

    // ---- data helpers ----

    Office root() { return d.offices.get(0); }

    Office office(String id) { return d.offices.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null); }

    Office byHdid(String hdid) { return d.offices.stream().filter(o -> o.hdid.equals(hdid)).findFirst().orElse(null); }

    Office parent(Office o) { return office(o.pId); }

    Goods goods(String id) { return d.goods.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null); }

    User user(String id) { return d.users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null); }

    /** The user a request names (userId), else the caller. */
    User argUser(JsonObject q) { User u = user(s(q, "userId")); return u != null ? u : me; }

    /** The user a request names by number (userNo), else the caller. */
    User userArg(JsonObject q) { return d.users.stream().filter(u -> u.no.equals(s(q, "userNo"))).findFirst().orElse(me); }

    /** The office node a request names (officeTreeId, else HDID), else the caller's. */
    Office node(JsonObject q) {
        Office o = office(s(q, "officeTreeId"));
        if (o == null) o = byHdid(s(q, "HDID"));
        return o != null ? o : office(me.office);
    }

    List<Office> below(Office o, String type) {
        List<Office> l = new ArrayList<>();
        if (o.type.equals(type)) l.add(o);
        else for (Office k : o.kids) l.addAll(below(k, type));
        return l;
    }

    List<Office> shops(Office o) { return below(o, "3"); }

    /** Shop managers and staff (roles 6, 7, 8) of the given shops. */
    List<User> staff(List<Office> shops) {
        return d.users.stream().filter(u -> Arrays.asList("6", "7", "8").contains(u.newUserType) && shops.contains(office(u.office))).collect(Collectors.toList());
    }

    double target(List<Office> shops) { return shops.stream().mapToDouble(o -> o.target).sum(); }

    /** A staff member's share of the shop's monthly sales target. */
    double personTarget(User u) {
        Office shop = office(u.office);
        return "3".equals(shop.type) ? shop.target / Math.max(1, staff(Collections.singletonList(shop)).size()) : 0;
    }

    int stock(Goods g, List<Office> shops) {
        int soldToday = sel(new LocalDate[]{today, today}, shops).stream().filter(x -> x.goods == g).mapToInt(x -> x.qty).sum();
        return Math.max(0, g.stock * shops.size() - soldToday);
    }

    /** The dates asked: dateType 1 today, 2 this week, 3 this month, 4 yesterday; else startTime..endTime. */
    LocalDate[] range(JsonObject q) {
        switch (s(q, "dateType")) {
            case "1": return new LocalDate[]{today, today};
            case "2": return new LocalDate[]{today.with(DayOfWeek.MONDAY), today};
            case "3": return new LocalDate[]{today.withDayOfMonth(1), today};
            case "4": return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            default: return new LocalDate[]{date(s(q, "startTime"), today.minusDays(d.days)), date(s(q, "endTime"), today)};
        }
    }

    /** The screens send the day after the last one asked as endTime (tomorrow for today, the next month's 1st for a month). */
    static LocalDate[] before(LocalDate[] r) { return new LocalDate[]{r[0], r[1].minusDays(1)}; }

    static LocalDate date(String s, LocalDate dflt) { return s.length() < 10 ? dflt : LocalDate.parse(s.substring(0, 10)); }

    List<Sale> sel(LocalDate[] r, List<Office> shops) {
        return sales.stream().filter(x -> !x.date.isBefore(r[0]) && !x.date.isAfter(r[1]) && shops.contains(x.shop)).collect(Collectors.toList());
    }

    Agg sum(List<Sale> l) {
        Agg a = new Agg();
        for (Sale x : l) a.add(x);
        return a;
    }

    /** Sums by key; sales whose key is null are left out. */
    <K> Map<K, Agg> group(List<Sale> l, Function<Sale, K> key) {
        Map<K, Agg> map = new LinkedHashMap<>();
        for (Sale x : l) {
            K k = key.apply(x);
            if (k != null) map.computeIfAbsent(k, z -> new Agg()).add(x);
        }
        return map;
    }

    <K> Agg agg(Map<K, Agg> map, K k) { return map.containsKey(k) ? map.get(k) : new Agg(); }

    static <T> List<T> sorted(Collection<T> c, ToDoubleFunction<T> f, boolean ascending) {
        List<T> l = new ArrayList<>(c);
        Comparator<T> cmp = Comparator.comparingDouble(f);
        l.sort(ascending ? cmp : cmp.reversed());
        return l;
    }

    static <T> String rankOf(List<T> l, T x) { return l.contains(x) ? str(l.indexOf(x) + 1) : ""; }

    static String s(JsonObject q, String k) { return q.has(k) && !q.get(k).isJsonNull() ? q.get(k).getAsString() : ""; }

    static String str(int i) { return String.valueOf(i); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String frac(double a, double b) { return b <= 0 ? "0" : String.format(Locale.ROOT, "%.4f", a / b); }

    static String label(double done, double target) { return done >= target ? "已达成" : "还差" + money(target - done); }

    static Map<String, Object> userMap(User u) { return m("id", u.id, "name", u.name, "no", u.no, "newUserType", u.newUserType); }

    static Map<String, Object> tree(Office o, boolean withKids) {
        List<Object> kids = new ArrayList<>();
        if (withKids) for (Office k : o.kids) kids.add(tree(k, true));
        return m("id", o.id, "hdid", o.hdid, "type", o.type, "name", o.name, "pId", o.pId, "childList", kids);
    }

    /** The path from the top of the tree down to the node's parent, each level holding only the next one. */
    Map<String, Object> up(Office o) {
        Map<String, Object> node = null;
        for (Office p = parent(o); p != null; p = parent(p)) {
            Map<String, Object> n = tree(p, false);
            if (node != null) ((List<Object>) n.get("childList")).add(node);
            node = n;
        }
        return node != null ? node : tree(o, false);
    }

    /** A DataRankingBean row. */
    static Map<String, Object> bean(int rank, String name, String station, String field, String percentage, String qty, String task) {
        return m("ranking", str(rank), "name", name, "percentage", percentage, "saleQty", qty, "saleTaskQty", task, "field", field,
                "stationName", station, "marginIncome", "", "pushCommIncome", "", "startTime", "", "finishTime", "", "isFull", false);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
