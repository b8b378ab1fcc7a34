// Stand-in server side of the home, park and service jobs: parks, the home page, services, and the web pages they open.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Parks, service categories, services, banners and news come from the seed. Each user's common
 * parks and chosen home services are made by the app's calls; until a user chooses, the services
 * marked "home" in the seed are on the home page. A service with a price offers WeChat payment on
 * its page; its orders stay unpaid, as no payment provider ever reports one paid. The orders
 * of outside systems are seeded ("bills", under the owner's mobile or e-mail); the page of each
 * order (D /m/toDDpages.to) shows its state.
 */
public class ParkArea {

    final Backend backend;
    public final List<Map<String, Object>> parks;
    final List<Map<String, Object>> categories;
    final List<Map<String, Object>> services;
    final List<Map<String, Object>> banners;
    final List<Map<String, Object>> news;
    /** user id to the ids of the user's common parks. */
    public final Map<String, Set<String>> commonParks = new LinkedHashMap<>();
    /** user id + " " + park id to the ids of the services on that user's home page there. */
    public final Map<String, Set<String>> homeServices = new LinkedHashMap<>();
    /** Banner clicks: user id and banner id. */
    public final List<String[]> bannerLog = new ArrayList<>();
    /**
     * Orders by id (the prepay id handed to the payment call), in BillList.Bill's JSON names: the
     * seeded ones and those made by service pages (with "userId", "serviceId", "price", "paid").
     */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    public ParkArea(Backend b) {
        backend = b;
        parks = b.seedList("parks");
        categories = b.seedList("serviceCategories");
        services = b.seedList("services");
        banners = b.seedList("banners");
        news = b.seedList("news");
        for (Map<String, Object> bill : b.seedList("bills")) {
            bill.put("url", pageUrl("/m/toDDpages.to?orderId=" + bill.get("id")));
            orders.put((String) bill.get("id"), bill);
        }
        b.route(Backend.D + "/getServicePage.json", this::servicePage);
        b.route(Backend.D + "/park/getSingleParkByLonAndLat.json", this::parkByLocation);
        b.route(Backend.D + "/park/getMultipleParkByLonAndLat.json", this::parksByLocation);
        b.route(Backend.D + "/user/querycommonuserpark.json", this::commonParkList);
        b.route(Backend.D + "/user/queryuserpark.json", this::userParkList);
        b.route(Backend.D + "/user/settinguserpark.json", this::setCommonParks);
        b.route(Backend.D + "/getService.json", this::serviceList);
        b.route(Backend.D + "/configService.json", this::configServices);
        b.route(Backend.D + "/log/addBannerLog.json", this::logBanner);
        b.route(Backend.D + "/toNewsList.to", this::newsPage);
        // A pushed park message (DT) opens the park's news, from which its notices are made.
        b.route(Backend.D + "/toDTdata.to", this::newsPage);
        b.route(Backend.D + "/toService.to", this::servicePageHtml);
        b.route(Backend.D + "/payResult.to", this::payResultPage);
        b.route(Backend.D + "/m/toDDpages.to", this::orderPage);
    }

    AccountArea.User user(Backend.Req req) {
        return backend.accounts().signedIn(req);
    }

    public Map<String, Object> park(String id) {
        return Backend.byId(parks, id);
    }

    Map<String, Object> service(String id) {
        return Backend.byId(services, id);
    }

    /** A park as the app's ParkEntity: iscommonpark is 1 for the user's common parks. */
    Map<String, Object> parkEntity(Map<String, Object> park, String userId) {
        Map<String, Object> entity = new LinkedHashMap<>();
        for (String key : new String[]{"id", "name", "province", "city", "district", "parkLogo"}) {
            entity.put(key, park.get(key));
        }
        Set<String> common = commonParks.get(userId);
        entity.put("iscommonpark", common != null && common.contains(park.get("id")) ? 1 : 0);
        return entity;
    }

    /** Distance of the park from the position in metres. */
    static double distance(Map<String, Object> park, double lon, double lat) {
        return Backend.distance(lat, lon, ((Number) park.get("latitude")).doubleValue(), ((Number) park.get("longitude")).doubleValue());
    }

    static double coordinate(Backend.Req req, String name) {
        try {
            return Double.parseDouble(req.need(name));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(400, "bad " + name);
        }
    }

    /** The park nearest to the position, as ParkByLoc. */
    Object parkByLocation(Backend.Req req) {
        user(req);
        double lon = coordinate(req, "lon");
        double lat = coordinate(req, "lat");
        Map<String, Object> nearest = null;
        for (Map<String, Object> park : parks) {
            if (nearest == null || distance(park, lon, lat) < distance(nearest, lon, lat)) {
                nearest = park;
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        if (nearest != null) {
            Map<String, Object> loc = new LinkedHashMap<>();
            for (String key : new String[]{"id", "name", "province", "city", "district", "parkLogo"}) {
                loc.put(key, nearest.get(key));
            }
            loc.put("geographyX", String.valueOf(nearest.get("longitude")));
            loc.put("geographyY", String.valueOf(nearest.get("latitude")));
            answer.put("park", loc);
        }
        return answer;
    }

    /** Every park, nearest first, with its distance (dis) in metres. */
    Object parksByLocation(Backend.Req req) {
        String userId = req.user();
        final double lon = coordinate(req, "lon");
        final double lat = coordinate(req, "lat");
        List<Map<String, Object>> sorted = new ArrayList<>(parks);
        sorted.sort(Comparator.comparingDouble(park -> distance(park, lon, lat)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> park : sorted) {
            Map<String, Object> entity = parkEntity(park, userId);
            entity.put("dis", Math.round(distance(park, lon, lat)));
            list.add(entity);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    Object commonParkList(Backend.Req req) {
        String userId = req.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> park : parks) {
            if (commonParks.containsKey(userId) && commonParks.get(userId).contains(park.get("id"))) {
                list.add(parkEntity(park, userId));
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    /** All parks grouped by the initial of their city ("#" last, for none), then by city. */
    Object userParkList(Backend.Req req) {
        String userId = req.user();
        Map<String, Map<String, List<Object>>> groups = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return "#".equals(a) ? ("#".equals(b) ? 0 : 1) : "#".equals(b) ? -1 : a.compareTo(b);
            }
        });
        for (Map<String, Object> park : parks) {
            String initial = park.get("initial") == null ? "#" : park.get("initial").toString().toUpperCase();
            String city = park.get("city") == null ? "#" : park.get("city").toString();
            groups.computeIfAbsent(initial, k -> new TreeMap<>())
                    .computeIfAbsent(city, k -> new ArrayList<>()).add(parkEntity(park, userId));
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", groups);
        return answer;
    }

    Object setCommonParks(Backend.Req req) {
        String userId = req.user();
        List<String> ids = req.lists.get("parkIds");
        if (ids == null || ids.isEmpty()) {
            return AccountArea.fail("请选择写字楼");
        }
        for (String id : ids) {
            if (park(id) == null) {
                return AccountArea.fail("写字楼不存在");
            }
        }
        commonParks.put(userId, new LinkedHashSet<>(ids));
        return AccountArea.ok();
    }

    /** The services on the user's home page in a park: the chosen ones, else the seed's "home" ones. */
    Set<String> homeServiceIds(String userId, String parkId) {
        Set<String> chosen = homeServices.get(userId + " " + parkId);
        if (chosen != null) {
            return chosen;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> service : services) {
            if (Boolean.TRUE.equals(service.get("home"))) {
                ids.add((String) service.get("id"));
            }
        }
        return ids;
    }

    /** A D page address, e.g. D + "/toService.to?id=s1". */
    String pageUrl(String path) {
        return backend.url() + Backend.D + path;
    }

    /** A service as the app's ServiceItem (userServiceStatus 1: on the user's home page). */
    Map<String, Object> serviceItem(Map<String, Object> service, Set<String> home) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", service.get("id"));
        item.put("name", service.get("name"));
        item.put("simpleDesc", service.get("simpleDesc"));
        item.put("logoPicture", service.get("logoPicture"));
        item.put("url", pageUrl("/toService.to?id=" + service.get("id")));
        item.put("userServiceStatus", home.contains(service.get("id")) ? 1 : 0);
        return item;
    }

    Map<String, Object> header(Map<String, Object> entry, String url) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("id", entry.get("id"));
        header.put("title", entry.get("title"));
        header.put("titlePicture", entry.get("titlePicture"));
        header.put("jumpUrl", url);
        header.put("isTop", entry.get("isTop") == null ? 0 : ((Number) entry.get("isTop")).intValue());
        header.put("createTime", entry.get("createTime"));
        return header;
    }

    /** The park's news, pinned ones first, then the newest first. */
    List<Map<String, Object>> parkNews(String parkId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : news) {
            if (parkId.equals(entry.get("parkId"))) {
                list.add(entry);
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> e) -> e.get("isTop") == null ? 0 : ((Number) e.get("isTop")).intValue())
                .thenComparing(e -> (String) e.get("createTime")).reversed());
        return list;
    }

    /** The home page of a park (ServiceDatav3); result false for a park that does not exist. */
    Object servicePage(Backend.Req req) {
        String userId = req.user();
        Map<String, Object> park = park(req.need("parkId"));
        if (park == null) {
            return AccountArea.fail("写字楼不存在");
        }
        String parkId = (String) park.get("id");
        Set<String> home = homeServiceIds(userId, parkId);
        List<Object> bannerList = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            if (parkId.equals(banner.get("parkId"))) {
                bannerList.add(header(banner, pageUrl((String) banner.get("jumpPath"))));
            }
        }
        List<Object> newsList = new ArrayList<>();
        for (Map<String, Object> entry : parkNews(parkId)) {
            newsList.add(header(entry, pageUrl("/toNewsList.to")));
        }
        List<Object> homeList = new ArrayList<>();
        List<Object> chosen = new ArrayList<>();
        for (Map<String, Object> service : services) {
            if (home.contains(service.get("id"))) {
                homeList.add(serviceItem(service, home));
            }
            if (Boolean.TRUE.equals(service.get("chosen"))) {
                chosen.add(serviceItem(service, home));
            }
        }
        List<Object> units = new ArrayList<>();
        for (Map<String, Object> category : categories) {
            List<Object> columns = new ArrayList<>();
            for (Map<String, Object> service : services) {
                if (category.get("id").equals(service.get("categoryId"))) {
                    Map<String, Object> column = new LinkedHashMap<>();
                    column.put("id", service.get("id"));
                    column.put("name", service.get("name"));
                    column.put("simpleDesc", service.get("simpleDesc"));
                    column.put("serviceLogo", service.get("logoPicture"));
                    column.put("urlMobile", pageUrl("/toService.to?id=" + service.get("id")));
                    column.put("orderIndex", service.get("orderIndex"));
                    columns.add(column);
                }
            }
            Map<String, Object> unit = new LinkedHashMap<>();
            unit.put("id", category.get("id"));
            unit.put("categoryName", category.get("categoryName"));
            unit.put("orderIndex", category.get("orderIndex"));
            unit.put("circleFourColumn", columns);
            units.add(unit);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("banners", bannerList);
        answer.put("news", newsList);
        answer.put("carefullyChosenService", chosen);
        answer.put("homeServices", homeList);
        answer.put("serviceList", units);
        answer.put("park", parkEntity(park, userId));
        return answer;
    }

    /** Services of a category and/or whose name or description holds the given name. */
    Object serviceList(Backend.Req req) {
        AccountArea.User user = user(req);
        String parkId = req.param("parkId") != null ? req.param("parkId") : user.parkId;
        Set<String> home = homeServiceIds(user.id, parkId);
        String name = req.param("name");
        String categoryId = req.param("categoryId");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> service : services) {
            if (categoryId != null && !categoryId.equals(service.get("categoryId"))) {
                continue;
            }
            if (name != null && !String.valueOf(service.get("name")).contains(name)
                    && !String.valueOf(service.get("simpleDesc")).contains(name)) {
                continue;
            }
            list.add(serviceItem(service, home));
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    /** The given services become the user's home services in the park. */
    Object configServices(Backend.Req req) {
        String userId = req.user();
        String parkId = req.need("parkId");
        List<String> ids = req.lists.get("serviceIds");
        if (park(parkId) == null) {
            return AccountArea.fail("写字楼不存在");
        }
        if (ids == null || ids.isEmpty()) {
            return AccountArea.fail("请选择服务");
        }
        for (String id : ids) {
            if (service(id) == null) {
                return AccountArea.fail("服务不存在");
            }
        }
        homeServices.put(userId + " " + parkId, new LinkedHashSet<>(ids));
        return AccountArea.ok();
    }

    Object logBanner(Backend.Req req) {
        String userId = req.user();
        String bannerId = req.need("bannerId");
        bannerLog.add(new String[]{userId, bannerId});
        return AccountArea.ok();
    }

    /** The news of the park the page is opened for. */
    Object newsPage(Backend.Req req) {
        req.user();
        StringBuilder body = new StringBuilder("<h1>写字楼新闻</h1><ul>");
        for (Map<String, Object> entry : parkNews(req.need("parkId"))) {
            body.append("<li><h2>").append(Backend.escape(entry.get("title"))).append("</h2><p>").append(Backend.escape(entry.get("createTime")))
                    .append("</p><p>").append(Backend.escape(entry.get("content"))).append("</p></li>");
        }
        return Backend.html("写字楼新闻", body.append("</ul>").toString());
    }

    /**
     * A service's page. With a price, opening it makes an unpaid order, and its pay button hands
     * the order to the app's payment bridge (smarti.ccWeiXinPay), with the page that shows the
     * order's state to return to.
     */
    Object servicePageHtml(Backend.Req req) {
        String userId = req.user();
        Map<String, Object> service = service(req.need("id"));
        if (service == null) {
            throw new Backend.Fail(404, "no service " + req.param("id"));
        }
        StringBuilder body = new StringBuilder("<h1>").append(Backend.escape(service.get("name"))).append("</h1><p>")
                .append(Backend.escape(service.get("simpleDesc"))).append("</p>");
        if (service.get("price") != null) {
            Map<String, Object> order = new LinkedHashMap<>();
            synchronized (orders) {
                order.put("id", "o" + (orders.size() + 1));
                order.put("title", service.get("name"));
                order.put("content", service.get("simpleDesc"));
                order.put("status", 1);
                order.put("sysName", service.get("name"));
                order.put("url", pageUrl("/m/toDDpages.to?orderId=" + order.get("id")));
                order.put("iconurl", service.get("logoPicture") == null ? "" : service.get("logoPicture"));
                order.put("orderNum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orders.size() + 1));
                order.put("createTime", Backend.now());
                order.put("userId", userId);
                order.put("serviceId", service.get("id"));
                order.put("price", service.get("price"));
                order.put("paid", false);
                orders.put((String) order.get("id"), order);
            }
            body.append("<p>￥").append(Backend.escape(service.get("price"))).append("</p><button onclick=\"smarti.ccWeiXinPay('")
                    .append(order.get("id")).append("', '").append(pageUrl("/payResult.to")).append("')\">微信支付</button>");
        }
        return Backend.html(String.valueOf(service.get("name")), body.toString());
    }

    /** The state of the order the payment call returns to (chargePaidNo); the app opens it unsigned. */
    Object payResultPage(Backend.Req req) {
        Map<String, Object> order = orders.get(req.need("chargePaidNo"));
        if (order == null) {
            throw new Backend.Fail(404, "no order " + req.param("chargePaidNo"));
        }
        String state = Boolean.TRUE.equals(order.get("paid")) ? "已支付" : "未支付";
        return Backend.html("支付结果", "<h1>" + state + "</h1><p>￥" + Backend.escape(order.get("price")) + "</p>");
    }

    /** The user's orders: those its service pages made and the seeded ones under its mobile or e-mail. */
    public List<Map<String, Object>> ordersOf(AccountArea.User user) {
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (orders) {
            for (Map<String, Object> order : orders.values()) {
                if (user.id.equals(order.get("userId")) || (user.mobile != null && user.mobile.equals(order.get("mobile")))
                        || (user.email != null && user.email.equals(order.get("email")))) {
                    mine.add(order);
                }
            }
        }
        return mine;
    }

    /** One of the user's orders (orderId), or, without one (a pushed order message), the list of them. */
    Object orderPage(Backend.Req req) {
        List<Map<String, Object>> mine = ordersOf(user(req));
        String id = req.param("orderId");
        if (id == null) {
            MineArea.newestFirst(mine, "createTime");
            StringBuilder body = new StringBuilder("<h1>我的订单</h1><ul>");
            for (Map<String, Object> order : mine) {
                body.append("<li><a href=\"").append(Backend.escape(order.get("url"))).append("\">").append(Backend.escape(order.get("title")))
                        .append("</a> ").append(Backend.escape(order.get("createTime"))).append("</li>");
            }
            return Backend.html("我的订单", body.append("</ul>").toString());
        }
        Map<String, Object> order = Backend.byId(mine, id);
        if (order == null) {
            throw new Backend.Fail(404, "no order " + id);
        }
        int status = ((Number) order.get("status")).intValue();
        StringBuilder body = new StringBuilder("<h1>").append(Backend.escape(order.get("title"))).append("</h1><p>订单号: ")
                .append(Backend.escape(order.get("orderNum"))).append("</p><p>").append(Backend.escape(order.get("content")))
                .append("</p><p>").append(status == 1 ? "进行中" : status == 5 ? "已取消" : status == 9 ? "已结束" : "状态 " + status)
                .append("</p><p>").append(Backend.escape(order.get("createTime"))).append("</p>");
        if (order.get("price") != null) {
            body.append("<p>￥").append(Backend.escape(order.get("price"))).append(Boolean.TRUE.equals(order.get("paid")) ? " 已支付" : " 未支付").append("</p>");
        }
        return Backend.html(String.valueOf(order.get("title")), body.toString());
    }
}
