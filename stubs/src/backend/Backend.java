/*
 * Stand-in for the app's backend (the real one can't be had here). This file: its data, seeded
 * from stubs/backend-data.json and kept in memory, and the answer to each path the app's Model
 * classes post to. Every answer is {stateCode, ok, message, data}; a request it can't serve gets
 * ok false with a message the app shows as a toast. BackendServer is the HTTP side.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Backend {

    /** Where the payment provider would report back; nothing is ever paid here. */
    private static final String NOTIFY_URL = "http://app.apartment.example/api/pay/notify";
    private static final String[] PROFILE = {"username", "truename", "mobile", "email", "nickname",
            "headimg", "weixinno", "weixinimg", "sex", "birthday", "constellation", "profession"};
    private static final String[] SLOTS = {"", "上午", "下午", "晚上"};

    private final JsonObject db;
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int serial;

    Backend(JsonObject db) {
        this.db = db;
    }

    /** A request that can't be served: ok false with this message. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    synchronized JsonObject call(String path, Map<String, String> p) {
        JsonObject reply = reply(200, true, "成功");
        try {
            reply.add("data", answer(path, p, reply));
        } catch (Refusal r) {
            reply = reply(r.code, false, r.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        }
        System.out.println("[backend] " + path + " -> " + reply.get("message").getAsString());
        return reply;
    }

    private static JsonObject reply(int stateCode, boolean ok, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("stateCode", stateCode);
        reply.addProperty("ok", ok);
        reply.addProperty("message", message);
        return reply;
    }

    synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Stores an uploaded file and answers with the path it is served back from. */
    synchronized JsonObject upload(String part, String fileName, byte[] bytes) {
        String module = part.replaceAll("\\W", "_");
        Matcher ext = Pattern.compile(".*(\\.(png|jpe?g|gif))").matcher(fileName.toLowerCase(Locale.US));
        String path = "/upload/" + (module.isEmpty() ? "img" : module) + "/" + (uploads.size() + 1)
                + (ext.matches() ? ext.group(1) : ".jpg");
        uploads.put(path, bytes);
        JsonObject reply = reply(200, true, "上传成功");
        reply.add("data", obj("url", path, "imgPath", path, "module", part));
        System.out.println("[backend] upload " + part + " -> " + path);
        return reply;
    }

    synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }

    /** Title of the web page at this path: from the data's pages, an event's title, or 详情. */
    synchronized String pageTitle(String path) {
        JsonObject pages = db.getAsJsonObject("pages");
        if (pages.has(path)) {
            return pages.get(path).getAsString();
        }
        Matcher m = Pattern.compile("/apph5/event/(\\w+)\\.html").matcher(path);
        JsonObject event = m.matches() ? find("events", "ID", m.group(1)) : null;
        return event == null ? "详情" : s(event, "title");
    }

    synchronized String servicePhone() {
        return s(db, "servicePhone");
    }

    private JsonElement answer(String path, Map<String, String> p, JsonObject reply) {
        switch (path) {
            case "/api/common/getVersion": return version(p);
            case "/api/getAppShare": return db.get("share");
            case "/api/getProfessionList": return professions();
            case "/api/apartment/getCityList": return table("cities");
            case "/api/banner/getTopBanner": return table("banners");
            case "/api/apartment/getPageApartment": return apartments(p);
            case "/api/apartment/getApartmentById": return apartment(p);
            case "/api/apartment/getRoomByApartmentId": return roomTypes(p);
            case "/api/apartment/getRoomDetailByRoomId": return rooms(p);
            case "/api/user/rent/payway": return plans(p);
            case "/api/activity/getPageActivity": return events(p, reply);
            case "/api/activityItem/getActivityItem": return eventDetail(p);
            case "/api/activity/activityOrder": return signUp(p);
            case "/api/activity/getActivityOrderList": return eventOrders(p, reply);
            case "/api/activity/getActivityOrderDetail": return eventOrderDetail(p);
            case "/api/services/queryServiceTypeList": return table("serviceTypes");
            case "/api/sms/AppSmsSend": return sendCode(p);
            case "/api/user/reg": return register(p);
            case "/api/login": return login(p);
            case "/api/user/updatePWD": return changePassword(p);
            case "/api/user/getUserInfo": return userInfo(p);
            case "/api/user/saveUserInfo": return saveUserInfo(p);
            case "/api/orderMessage/checkIn": return checkIn(p);
            case "/api/user/suggest": return feedback(p);
            case "/api/user/roomremind": return remind(p);
            case "/api/user/bespeak": return bookViewing(p);
            case "/api/user/queryBespeak": return viewings(p);
            case "/api/user/rent/reservation": return reserve(p);
            case "/api/user/rent/reservationlist": return reservations(p);
            case "/api/user/rent/reservationDetail": return reservationDetail(p);
            case "/api/user/rent/reservationDetailPay": return reservationPay(p);
            case "/api/user/rent/roomorder": return rent(p);
            case "/api/user/rent/roomorderlist": return stayOrders(p);
            case "/api/user/rent/roomOrderDetail": return stayOrderDetail(p);
            case "/api/user/rent/roomOrderDetailPay": return stayOrderPay(p);
            case "/api/user/getBillList": return bills(p);
            case "/api/user/payBillorder": return payBills(p);
            case "/api/user/services/subExpress": return service(p, "1");
            case "/api/user/services/subCleaning": return service(p, "2");
            case "/api/user/services/subMaintenance": return service(p, "3");
            case "/api/user/services/subUnlock": return service(p, "4");
            case "/api/user/getServicesOrderMsgList": return services(p);
            default: throw new Refusal(404, "接口不存在");
        }
    }

    // ---- start, city, apartments, rooms ----

    private JsonElement version(Map<String, String> p) {
        String theirs = need(p, "version", "缺少版本号");
        JsonObject v = db.getAsJsonObject("version");
        boolean newer = compareVersions(s(v, "version"), theirs) > 0;
        return obj("status", newer ? "1" : "0", "version", s(v, "version"),
                "url", newer ? s(v, "url") : "", "isMustUpdate", s(v, "isMustUpdate"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JsonElement professions() {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("professions")) {
            out.add(obj("profname", e.getAsString()));
        }
        return out;
    }

    private void city(Map<String, String> p) {
        get("cities", "cityname", need(p, "cityName", "请选择城市"), "暂未开通该城市");
    }

    private JsonElement apartments(Map<String, String> p) {
        city(p);
        JsonArray out = new JsonArray();
        for (JsonObject a : rows("apartments", "city", p.get("cityName").trim())) {
            out.add(pick(a, "id=ID", "APARTMENTNAME", "ADDRESS", "PRICE", "COMPLEMENT", "img=LISTIMG",
                    "qu", "shi", "ISOPEN", "cd=CD"));
        }
        return out;
    }

    private JsonElement apartment(Map<String, String> p) {
        JsonObject a = get("apartments", "ID", need(p, "id", "缺少公寓编号"), "公寓不存在");
        JsonObject data = new JsonObject();
        data.add("objApartMent", without(a, "city", "imgs"));
        data.add("imgURLList", pictures(a));
        return data;
    }

    private JsonElement roomTypes(Map<String, String> p) {
        JsonObject a = get("apartments", "ID", need(p, "id", "缺少公寓编号"), "公寓不存在");
        JsonArray out = new JsonArray();
        for (JsonObject t : rows("roomTypes", "apartment", s(a, "ID"))) {
            JsonObject o = without(t, "apartment", "imgs");
            o.addProperty("roomnum", String.valueOf(freeRooms(s(t, "id")).size()));
            o.add("imgurllist", pictures(t));
            out.add(o);
        }
        return out;
    }

    private JsonElement rooms(Map<String, String> p) {
        JsonObject t = get("roomTypes", "id", need(p, "roomid", "请选择房型"), "房型不存在");
        JsonArray out = new JsonArray();
        for (JsonObject r : freeRooms(s(t, "id"))) {
            JsonObject o = without(r, "roomtype", "free");
            o.addProperty("roomname", s(t, "roomname"));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> freeRooms(String roomType) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : rows("rooms", "roomtype", roomType)) {
            if (r.get("free").getAsBoolean()) {
                out.add(r);
            }
        }
        return out;
    }

    private JsonElement plans(Map<String, String> p) {
        JsonObject room = get("rooms", "id", need(p, "room_detail_id", "请选择房间"), "房间不存在");
        JsonArray out = new JsonArray();
        for (JsonObject plan : rows("plans", "roomtype", s(room, "roomtype"))) {
            out.add(without(plan, "roomtype"));
        }
        return out;
    }

    private static JsonArray pictures(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("imgs")) {
            out.add(obj("imgurl", e.getAsString()));
        }
        return out;
    }

    // ---- events ----

    private JsonElement events(Map<String, String> p, JsonObject reply) {
        String kind = need(p, "type", "缺少活动类型");
        city(p);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : rows("events", "city", p.get("cityName").trim())) {
            if (kind.equals(s(e, "kind"))) {
                found.add(e);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : page(found, p.get("offset"), p.get("length"))) {
            JsonObject o = pick(e, "ID", "title", "begindate", "enddate", "status", "price");
            // pictures and pages of an event are named after its id
            o.addProperty("listimg", "/upload/event/" + s(e, "ID") + ".png");
            o.addProperty("isskip", "0");
            o.addProperty("url", "http://m.apartment.example/apph5/event/" + s(e, "ID") + ".html");
            o.add("typefee", db.getAsJsonObject("feeTypes").get(s(e, "fee")));
            out.add(o);
        }
        reply.add("pagination", obj("count", found.size()));
        return out;
    }

    private JsonElement eventDetail(Map<String, String> p) {
        JsonObject e = get("events", "ID", need(p, "activityid", "缺少活动编号"), "活动不存在");
        JsonObject o = obj("id", s(e, "ID"), "title", s(e, "title"), "pushimg", "/upload/event/" + s(e, "ID") + "_push.png",
                "begindate", s(e, "begindate"), "enddate", s(e, "enddate"), "price", s(e, "price"),
                "status", s(e, "status"), "activitytypeid2", s(e, "fee"));
        o.add("itemList", form(e).deepCopy());
        return o;
    }

    private JsonArray form(JsonObject event) {
        return db.getAsJsonObject("forms").getAsJsonArray(s(event, "form"));
    }

    private JsonElement signUp(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject e = get("events", "ID", need(p, "activityid", "缺少活动编号"), "活动不存在");
        if ("1".equals(s(e, "status"))) {
            throw new Refusal(400, "活动已结束");
        }
        double price = Double.parseDouble(s(e, "price"));
        String payType = opt(p, "payType");
        if (price > 0 && !"1".equals(payType) && !"2".equals(payType)) {
            throw new Refusal(400, "请选择支付方式");
        }
        JsonObject order = obj("id", nextId("eventOrders", "id"), "orderno", number("AO"), "activityid", s(e, "ID"),
                "username", s(u, "username"), "status", "0", "paystatus", price > 0 ? "0" : "1",
                "payTypeId", price > 0 ? payType : "0", "adddate", now());
        order.add("answers", answers(e, opt(p, "optionValue")));
        table("eventOrders").add(order);
        return payInfo(s(order, "orderno"), s(e, "title"), "活动报名：" + s(e, "title"), price);
    }

    /**
     * The answers to the event's form. optionValue is read as JSON: an array of
     * {activityitemid or id or itemname, values} (EventCommitKVBean's fields), or an object keyed
     * by item id or name; each required item must be answered. Other text is kept as one answer.
     */
    private JsonArray answers(JsonObject event, String optionValue) {
        JsonArray out = new JsonArray();
        JsonElement given = JsonNull.INSTANCE;
        try {
            given = JsonParser.parseString(optionValue);
        } catch (JsonParseException notJson) {
            // kept as text below
        }
        if (!optionValue.isEmpty() && !given.isJsonArray() && !given.isJsonObject()) {
            out.add(obj("itemname", "报名信息", "values", optionValue));
            return out;
        }
        for (JsonElement el : form(event)) {
            JsonObject item = el.getAsJsonObject();
            String value = answerFor(given, s(item, "id"), s(item, "itemname"));
            if (value.isEmpty() && "1".equals(s(item, "isneed"))) {
                throw new Refusal(400, "请填写" + s(item, "itemname"));
            }
            if (!value.isEmpty()) {
                out.add(obj("itemname", s(item, "itemname"), "values", value));
            }
        }
        return out;
    }

    private static String answerFor(JsonElement given, String id, String name) {
        if (given.isJsonObject()) {
            String v = s(given.getAsJsonObject(), id);
            return v.isEmpty() ? s(given.getAsJsonObject(), name) : v;
        }
        if (given.isJsonArray()) {
            for (JsonElement el : given.getAsJsonArray()) {
                JsonObject a = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
                if (id.equals(s(a, "activityitemid")) || id.equals(s(a, "id")) || name.equals(s(a, "itemname"))) {
                    return a.has("values") ? s(a, "values") : s(a, "value");
                }
            }
        }
        return "";
    }

    /** My events by kind: 1 all, 2 not used yet (status 0), 3 used (status 1); pagination is the row count. */
    private JsonElement eventOrders(Map<String, String> p, JsonObject reply) {
        JsonObject u = user(p);
        String type = need(p, "type", "缺少活动类型");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(rows("eventOrders", "username", s(u, "username")))) {
            if ("1".equals(type) || ("2".equals(type) && "0".equals(s(o, "status")))
                    || ("3".equals(type) && "1".equals(s(o, "status")))) {
                found.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(found, p.get("topage"), p.get("pagesize"))) {
            JsonObject e = find("events", "ID", s(o, "activityid"));
            JsonObject row = pick(o, "id", "activityid", "username", "status", "paystatus", "orderno", "adddate");
            row.add("activitytypeid", e.get("kind"));
            row.add("title", e.get("title"));
            row.addProperty("listimg", "/upload/event/" + s(e, "ID") + ".png");
            row.add("begindate", e.get("begindate"));
            row.add("enddate", e.get("enddate"));
            row.add("price", e.get("price"));
            out.add(row);
        }
        reply.addProperty("pagination", found.size());
        return out;
    }

    private JsonElement eventOrderDetail(Map<String, String> p) {
        JsonObject o = get("eventOrders", "id", need(p, "orderid", "缺少订单号"), "订单不存在");
        JsonObject data = pick(o, "paystatus", "adddate", "payTypeId", "orderno", "activityid", "id", "username", "status");
        data.add("orderValueList", o.get("answers"));
        return data;
    }

    // ---- account ----

    private String mobile(Map<String, String> p) {
        String mobile = need(p, "mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(400, "请输入正确的手机号");
        }
        return mobile;
    }

    private JsonElement sendCode(Map<String, String> p) {
        String mobile = mobile(p);
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // the SMS gateway is not rebuilt: the code is logged instead of sent
        System.out.println("[backend] 短信验证码 " + mobile + ": " + code);
        return new JsonObject();
    }

    private void checkCode(String mobile, Map<String, String> p) {
        if (!need(p, "SmsVerifyCode", "请输入验证码").equals(smsCodes.get(mobile))) {
            throw new Refusal(401, "验证码错误");
        }
    }

    private String newPassword(Map<String, String> p) {
        String password = need(p, "password", "请输入密码");
        if (password.length() < 6) {
            throw new Refusal(400, "密码不能少于6位");
        }
        return password;
    }

    private JsonElement register(Map<String, String> p) {
        String mobile = mobile(p);
        if (find("users", "mobile", mobile) != null || find("users", "username", mobile) != null) {
            throw new Refusal(409, "该手机号已注册");
        }
        String password = newPassword(p);
        checkCode(mobile, p);
        JsonObject u = obj("username", mobile, "password", password, "mobile", mobile, "truename", "", "email", "",
                "nickname", "", "headimg", "", "weixinno", "", "weixinimg", "", "sex", "0", "birthday", "",
                "constellation", "", "profession", "");
        table("users").add(u);
        return obj("user", pick(u, PROFILE));
    }

    /** logtype "1" logs in with the SMS code sent to the user's mobile, otherwise with the password. */
    private JsonElement login(Map<String, String> p) {
        String name = need(p, "loginname", "请输入手机号");
        JsonObject u = find("users", "username", name);
        if (u == null) {
            u = find("users", "mobile", name);
        }
        if (u == null) {
            throw new Refusal(404, "该手机号未注册");
        }
        if ("1".equals(opt(p, "logtype"))) {
            checkCode(s(u, "mobile"), p);
        } else if (!need(p, "password", "请输入密码").equals(s(u, "password"))) {
            throw new Refusal(401, "密码错误");
        }
        return obj("user", pick(u, PROFILE));
    }

    private JsonElement changePassword(Map<String, String> p) {
        String mobile = mobile(p);
        JsonObject u = get("users", "mobile", mobile, "该手机号未注册");
        String password = newPassword(p);
        checkCode(mobile, p);
        u.addProperty("password", password);
        return new JsonObject();
    }

    private JsonObject user(Map<String, String> p) {
        return get("users", "username", need(p, "username", "请先登录"), "用户不存在");
    }

    /** The profile as GetUserInfoModel reads it: the job under "professional". */
    private JsonElement userInfo(Map<String, String> p) {
        JsonObject o = pick(user(p), PROFILE);
        o.add("professional", o.remove("profession"));
        return o;
    }

    /** Saves what the profile screen edits; the mobile stays (changing it would need a code). */
    private JsonElement saveUserInfo(Map<String, String> p) {
        JsonObject u = user(p);
        for (String key : new String[] {"nickname", "headimg", "sex", "birthday", "constellation", "profession"}) {
            if (p.containsKey(key)) {
                u.addProperty(key, p.get(key).trim());
            }
        }
        return pick(u, PROFILE);
    }

    private JsonObject currentStay(JsonObject u) {
        for (JsonObject o : rows("stayOrders", "username", s(u, "username"))) {
            if ("1".equals(s(o, "isCheckin"))) {
                return o;
            }
        }
        return null;
    }

    private JsonElement checkIn(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject stay = currentStay(u);
        if (stay == null) {
            return obj("isCheckin", "0");
        }
        JsonObject o = pick(stay, "id", "room_id", "price", "room_num", "deposit", "mobile", "roomorderon", "id_card",
                "order_type", "isCheckin", "room_detail_id", "apatment_id", "pay_way_id", "pay_type_id", "term_month",
                "term_price", "manage_price", "in_date", "adddate", "space", "status", "apartmentname", "roomname",
                "end_date", "orderdetailid", "total_people", "truename");
        o.addProperty("user_name", s(u, "username"));
        return o;
    }

    private JsonElement feedback(Map<String, String> p) {
        JsonObject u = user(p);
        table("feedback").add(obj("username", s(u, "username"), "content", need(p, "content", "请输入反馈内容"),
                "adddate", now()));
        return new JsonObject();
    }

    // ---- viewings, reminders, reservations, stay orders, bills ----

    /** Type "0": tell when a room is free; "1": tell in the month given. The user may be unknown. */
    private JsonElement remind(Map<String, String> p) {
        String type = need(p, "type", "请选择提醒方式");
        String month = "1".equals(type) ? need(p, "reminddate", "请选择提醒月份") : opt(p, "reminddate");
        JsonObject o = obj("username", opt(p, "username"), "type", type, "reminddate", month,
                "truename", need(p, "truename", "请填写联系人姓名"), "mobile", need(p, "mobile", "请填写联系人手机号"),
                "apatment_id", s(get("apartments", "ID", opt(p, "apatment_id"), "公寓不存在"), "ID"),
                "room_id", s(get("roomTypes", "id", opt(p, "room_id"), "房型不存在"), "id"), "adddate", now());
        table("reminders").add(o);
        return new JsonObject();
    }

    /** bespeakdatetype 1, 2, 3 is the morning, afternoon or evening of bespeakdate. */
    private JsonElement bookViewing(Map<String, String> p) {
        JsonObject a = get("apartments", "ID", need(p, "apartmentid", "缺少公寓编号"), "公寓不存在");
        String name = need(p, "contacts", "请输入联系人姓名");
        String tel = need(p, "c_mobile", "请输入联系人电话");
        String date = need(p, "bespeakdate", "请选择预约时间");
        int slot = toInt(opt(p, "bespeakdatetype"), 0);
        table("viewings").add(obj("ID", nextId("viewings", "ID"), "BESPEAKNO", number("BK"),
                "bespeakdate", slot > 0 && slot < SLOTS.length ? date + " " + SLOTS[slot] : date, "bespeakprice", "0",
                "MOBILE", tel, "TRUENAME", name, "APARTMENTID", s(a, "ID"), "APARTMENTNAME", s(a, "APARTMENTNAME"),
                "LISTIMG", s(a, "LISTIMG"), "REMARKS", opt(p, "remarks"), "USERNAME", opt(p, "username"),
                "ADDDATE", now(), "bespeakstatus", "0", "bespeakstatus_cn", "待看房", "bespeakstatus_en", "waiting",
                "SOURCE", opt(p, "source")));
        return new JsonObject();
    }

    /**
     * What a reservation and a stay order both take from the room and plan chosen: the room must
     * be free and the term at least the plan's minimum (a renewal keeps its own room, any term),
     * the plan one of the room's. Status 10 waits for payment.
     */
    private JsonObject newOrder(Map<String, String> p, JsonObject u, boolean renewal) {
        JsonObject room = get("rooms", "id", need(p, "room_detail_id", "请选择房间"), "房间不存在");
        if (!renewal && !room.get("free").getAsBoolean()) {
            throw new Refusal(409, "该房间已出租");
        }
        JsonObject type = get("roomTypes", "id", s(room, "roomtype"), "房型不存在");
        JsonObject apt = get("apartments", "ID", s(type, "apartment"), "公寓不存在");
        JsonObject plan = find("plans", "id", need(p, "pay_way_id", "请选择付款方式"));
        if (plan == null || !s(plan, "roomtype").equals(s(type, "id"))) {
            throw new Refusal(404, "付款方式不存在");
        }
        String in = need(p, "in_date", "请选择入住日期");
        String months = need(p, "term_month", "请选择租期");
        int least = renewal ? 1 : toInt(s(plan, "min_term"), 1);
        if (toInt(months, 0) < least) {
            throw new Refusal(400, "租期不能少于" + least + "个月");
        }
        String payType = opt(p, "pay_type_id");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            throw new Refusal(400, "请选择支付方式");
        }
        return obj("username", s(u, "username"), "adddate", now(), "apatment_id", s(apt, "ID"),
                "apartmentname", s(apt, "APARTMENTNAME"), "room_id", s(type, "id"), "roomname", s(type, "roomname"),
                "room_detail_id", s(room, "id"), "room_num", s(room, "room_num"), "space", s(room, "space"),
                "in_date", in, "term_month", months, "pay_way_id", s(plan, "id"), "pay_way_title", s(plan, "title"),
                "min_month", s(plan, "min_month"), "term_price", s(plan, "term_price"),
                "manage_price", s(plan, "man_price"), "truename", need(p, "truename", "请填写入住人姓名"),
                "mobile", need(p, "mobile", "请填写联系电话"), "pay_type_id", payType,
                "total_people", opt(p, "total_people").isEmpty() ? "1" : opt(p, "total_people"), "status", "10");
    }

    /** A reservation holds the room for a deposit of one month's rent. */
    private JsonElement reserve(Map<String, String> p) {
        JsonObject o = newOrder(p, user(p), false);
        String id = nextId("reservations", "id");
        o.addProperty("id", id);
        o.addProperty("orderid", id);
        o.addProperty("reserveno", number("RS"));
        o.addProperty("price", money(Double.parseDouble(s(o, "term_price"))));
        table("reservations").add(o);
        return payInfo(s(o, "reserveno"), title(o), "预订定金", Double.parseDouble(s(o, "price")));
    }

    private JsonElement reservations(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(rows("reservations", "username", s(user(p), "username")))) {
            out.add(pick(o, "id", "reserveno", "adddate", "APARTMENTNAME=apartmentname", "room_num", "in_date",
                    "truename", "mobile", "term_month", "term_price", "manage_price", "price", "status", "orderid"));
        }
        return out;
    }

    /** One of the user's orders by its id or its number. */
    private JsonObject order(String table, String numberKey, Map<String, String> p, String param) {
        JsonObject u = user(p);
        String v = need(p, param, "缺少订单号");
        for (JsonObject o : rows(table, "username", s(u, "username"))) {
            if (v.equals(s(o, "id")) || v.equals(s(o, numberKey))) {
                return o;
            }
        }
        throw new Refusal(404, "订单不存在");
    }

    private JsonElement reservationDetail(Map<String, String> p) {
        return pick(order("reservations", "reserveno", p, "reserveno"), "id", "reserveno", "adddate",
                "APARTMENTNAME=apartmentname", "roomname", "room_num", "in_date", "truename", "mobile", "term_month",
                "pay_way_title", "term_price", "manage_price", "price", "status", "space");
    }

    private JsonElement reservationPay(Map<String, String> p) {
        JsonObject o = unpaid(order("reservations", "reserveno", p, "reserveno"), p);
        return payInfo(s(o, "reserveno"), title(o), "预订定金", Double.parseDouble(s(o, "price")));
    }

    /**
     * Rent now, or renew the current stay when roomorderon or orderdetailid names it (the stay
     * then fills what is not sent). The first payment is min_month months' rent plus one month's
     * deposit; a renewal owes no deposit.
     */
    private JsonElement rent(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject stay = null;
        if (!opt(p, "roomorderon").isEmpty() || !opt(p, "orderdetailid").isEmpty()) {
            stay = currentStay(u);
            if (stay == null || !(opt(p, "roomorderon").equals(s(stay, "roomorderon"))
                    || opt(p, "orderdetailid").equals(s(stay, "orderdetailid")))) {
                throw new Refusal(404, "未找到要续租的入住单");
            }
            p = new HashMap<String, String>(p);
            for (String key : new String[] {"room_detail_id", "pay_way_id", "pay_type_id", "truename", "mobile",
                    "id_card", "total_people"}) {
                if (opt(p, key).isEmpty()) {
                    p.put(key, s(stay, key));
                }
            }
            if (opt(p, "in_date").isEmpty()) {
                p.put("in_date", s(stay, "end_date"));
            }
        }
        JsonObject o = newOrder(p, u, stay != null);
        String id = nextId("stayOrders", "id");
        double rent = Double.parseDouble(s(o, "term_price"));
        double deposit = stay == null ? rent : 0;
        o.addProperty("id", id);
        o.addProperty("orderid", id);
        o.addProperty("roomorderon", number("RO"));
        o.addProperty("orderdetailid", nextId("stayOrders", "orderdetailid"));
        o.addProperty("id_card", need(p, "id_card", "请填写身份证号"));
        o.addProperty("order_type", opt(p, "order_type").isEmpty() ? (stay == null ? "1" : "2") : opt(p, "order_type"));
        o.addProperty("deposit", money(deposit));
        o.addProperty("price", money(rent * toInt(s(o, "min_month"), 1) + deposit));
        o.addProperty("isCheckin", "0");
        table("stayOrders").add(o);
        return payInfo(s(o, "roomorderon"), title(o), stay == null ? "房租及押金" : "续租房租",
                Double.parseDouble(s(o, "price")));
    }

    private JsonElement stayOrders(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(rows("stayOrders", "username", s(user(p), "username")))) {
            out.add(pick(o, "ID=id", "roomorderon", "adddate", "APARTMENTNAME=apartmentname", "room_num", "in_date",
                    "term_month", "term_price", "manage_price", "truename", "mobile", "order_type", "status", "orderid"));
        }
        return out;
    }

    private JsonElement stayOrderDetail(Map<String, String> p) {
        return pick(order("stayOrders", "roomorderon", p, "orderid"), "id", "roomorderon", "adddate", "apartmentname",
                "roomname", "room_num", "space", "in_date", "term_month", "term_price", "manage_price", "truename",
                "id_card", "mobile", "order_type", "pay_way_title", "pay_type_id", "status", "min_month", "price");
    }

    private JsonElement stayOrderPay(Map<String, String> p) {
        JsonObject o = unpaid(order("stayOrders", "roomorderon", p, "orderid"), p);
        return payInfo(s(o, "roomorderon"), title(o), "房租", Double.parseDouble(s(o, "price")));
    }

    /** An order can be paid while it waits for payment (status 10); the pay method may change. */
    private static JsonObject unpaid(JsonObject o, Map<String, String> p) {
        if (!"10".equals(s(o, "status"))) {
            throw new Refusal(409, "20".equals(s(o, "status")) ? "订单已支付" : "订单已失效");
        }
        if ("1".equals(opt(p, "pay_type_id")) || "2".equals(opt(p, "pay_type_id"))) {
            o.addProperty("pay_type_id", opt(p, "pay_type_id"));
        }
        return o;
    }

    private static String title(JsonObject order) {
        return s(order, "apartmentname") + " " + s(order, "roomname") + " " + s(order, "room_num");
    }

    /** Bills by kind: type 1 unpaid, 2 paid (billStatusCode "true"). */
    private JsonElement bills(Map<String, String> p) {
        JsonObject u = user(p);
        String type = need(p, "type", "缺少账单类型");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refusal(400, "账单类型错误");
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : rows("bills", "username", s(u, "username"))) {
            if (s(b, "billStatusCode").equals("2".equals(type) ? "true" : "false")) {
                out.add(without(b, "username"));
            }
        }
        return out;
    }

    /** Pays one bill or several: billDetailID may list ids separated by commas. */
    private JsonElement payBills(Map<String, String> p) {
        JsonObject u = user(p);
        double total = 0;
        StringBuilder names = new StringBuilder();
        for (String id : need(p, "billDetailID", "请选择账单").split(",")) {
            JsonObject b = find("bills", "billDetailID", id.trim());
            if (b == null || !s(b, "username").equals(s(u, "username"))) {
                throw new Refusal(404, "账单不存在");
            }
            if ("true".equals(s(b, "billStatusCode"))) {
                throw new Refusal(409, "账单已支付");
            }
            total += Double.parseDouble(s(b, "amount"));
            names.append(names.length() > 0 ? "、" : "").append(s(b, "subjectName"));
        }
        return payInfo(number("BL"), "账单支付", names.toString(), total);
    }

    /** The order's own pay fields; this backend holds no merchant account, so those stay empty. */
    private static JsonObject payInfo(String tradeNo, String subject, String body, double fee) {
        return obj("partner", "", "seller_id", "", "out_trade_no", tradeNo, "subject", subject, "body", body,
                "total_fee", money(fee), "payment_type", "1", "notify_url", NOTIFY_URL,
                "service", "mobile.securitypay.pay", "_input_charset", "utf-8", "it_b_pay", "30m",
                "sign_type", "RSA", "sign", "", "appid", "", "partnerid", "", "prepayid", "",
                "package_value", "Sign=WXPay");
    }

    // ---- services ----

    /** Service types: 1 parcel, 2 cleaning, 3 repair, 4 unlocking; for a checked-in user. */
    private JsonElement service(Map<String, String> p, String typeId) {
        JsonObject u = user(p);
        JsonObject stay = currentStay(u);
        if (stay == null) {
            throw new Refusal(403, "尚未入住");
        }
        String content = "预约时间：" + need(p, "bespeakdate", "请选择预约时间");
        String mobile = need(p, "mobile", "请填写联系电话");
        if ("1".equals(typeId)) {
            content = "快递单号：" + need(p, "awb", "请填写快递单号") + " 收件人：" + need(p, "truename", "请填写收件人姓名")
                    + " " + content;
        }
        if (!opt(p, "remarks").isEmpty()) {
            content += " 备注：" + opt(p, "remarks");
        }
        JsonObject type = get("serviceTypes", "id", typeId, "服务不存在");
        table("services").add(obj("id", nextId("services", "id"), "username", s(u, "username"),
                "apartment_id", s(stay, "apatment_id"), "room_detail_id", s(stay, "room_detail_id"), "mobile", mobile,
                "title", s(type, "title"), "content", content, "adddate", now(), "server_img", s(type, "server_img")));
        return new JsonObject();
    }

    private JsonElement services(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(rows("services", "username", s(user(p), "username")))) {
            out.add(pick(o, "id", "title", "content", "adddate", "server_img"));
        }
        return out;
    }

    private JsonElement viewings(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(rows("viewings", "USERNAME", s(user(p), "username")))) {
            out.add(o);
        }
        return out;
    }

    // ---- helpers ----

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject get(String table, String key, String value, String message) {
        JsonObject o = value.isEmpty() ? null : find(table, key, value);
        if (o == null) {
            throw new Refusal(404, message);
        }
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** Page pageNo (from 1) of size rows; a size under 1 counts as 10. */
    private static List<JsonObject> page(List<JsonObject> all, String pageNo, String size) {
        int len = toInt(size, 10) < 1 ? 10 : toInt(size, 10);
        int from = Math.min(all.size(), (Math.max(1, toInt(pageNo, 1)) - 1) * len);
        return all.subList(from, Math.min(all.size(), from + len));
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, toInt(s(e.getAsJsonObject(), key), 0));
        }
        return String.valueOf(max + 1);
    }

    private String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", ++serial);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String need(Map<String, String> p, String key, String message) {
        String v = opt(p, key);
        if (v.isEmpty()) {
            throw new Refusal(400, message);
        }
        return v;
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Key-value pairs; values are strings, numbers or JSON. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return o;
    }

    /** The named fields of src; "out=in" renames field in to out. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            String[] names = key.split("=");
            o.addProperty(names[0], s(src, names[names.length - 1]));
        }
        return o;
    }

    private static JsonObject without(JsonObject src, String... keys) {
        JsonObject o = src.deepCopy();
        for (String key : keys) {
            o.remove(key);
        }
        return o;
    }
}
