/*
 * Checks the rules of BackendServer over real HTTP, sending each request the way the app's models
 * do. setUp starts a server on a free port before every test and tearDown stops it. post builds a
 * form body that begins with source, continues with the given name/value pairs and ends with sign,
 * posts it, and parses the JSON reply. ok and refused assert the two reply shapes and hand back
 * the reply or its message. The tests cover SMS codes and accounts, paging and event sign-ups,
 * orders and bills seen per user, and the check-in and version answers.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the backend stand-in that the app's jobs rest on, posted as the app's models post
 * (form fields plus source and sign).
 */
public class BackendRulesTest {

    /**
     * An account that already exists when the server starts: the tests log it in without
     * registering it, using password "123456".
     */
    private static final String USER = "13800000000";
    private static final String SHANGHAI = "上海";

    private BackendServer server;

    @Before
    public void setUp() {
        // Port 0 lets the system pick a free port; baseUrl then gives the address to post to.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String... fields) throws IOException {
        StringBuilder body = new StringBuilder("source=android");
        // fields alternate name, value. Only values are URL-encoded, and an odd count fails on
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Appended after all fields, so it is always the last pair of the body.
        body.append("&sign=0123456789abcdef");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST instead of a GET.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A refusal also comes back as HTTP 200; success or failure is carried in the JSON's ok
        // and stateCode.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonObject ok(String path, String... fields) throws IOException {
        JsonObject reply = post(path, fields);
        // The whole reply is the assertion message, so a failure shows what the server said.
        assertTrue(reply.toString(), reply.get("ok").getAsBoolean());
        assertEquals(200, reply.get("stateCode").getAsInt());
        return reply;
    }

    private String refused(String path, String... fields) throws IOException {
        JsonObject reply = post(path, fields);
        assertFalse(reply.toString(), reply.get("ok").getAsBoolean());
        // A refusal must carry a stateCode other than 200 as well as ok false.
        assertNotEquals(200, reply.get("stateCode").getAsInt());
        return reply.get("message").getAsString();
    }

    private String sendCode(String mobile) throws IOException {
        ok("/api/sms/AppSmsSend", "mobile", mobile);
        // Reads the code the server recorded for that mobile, so the test can use the real one.
        return server.lastSmsCode(mobile);
    }

    private void register(String mobile, String password) throws IOException {
        ok("/api/user/reg", "mobile", mobile, "password", password, "SmsVerifyCode", sendCode(mobile));
    }

    private static String wrong(String code) {
        // Always differs from code: "000000" becomes "111111", and anything else becomes "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void accountsNeedTheLastSmsCodeAndAFreeMobile() throws IOException {
        String mobile = "13912345678";
        // A seven-digit number is refused before any code is sent.
        assertEquals("请输入正确的手机号", refused("/api/sms/AppSmsSend", "mobile", "1391234"));
        String code = sendCode(mobile);
        assertEquals("验证码错误", refused("/api/user/reg", "mobile", mobile, "password", "654321", "SmsVerifyCode", wrong(code)));
        JsonObject user = ok("/api/user/reg", "mobile", mobile, "password", "654321", "SmsVerifyCode", code)
                .getAsJsonObject("data").getAsJsonObject("user");
        assertEquals(mobile, user.get("username").getAsString());
        // A second registration of the same mobile is refused even with a valid code.
        assertEquals("该手机号已注册", refused("/api/user/reg", "mobile", mobile, "password", "654321", "SmsVerifyCode", code));

        // code login checks the last code; password login the password
        code = sendCode(mobile);
        // logtype "1" checks the SMS code and ignores the empty password. The empty logtype
        // further down checks the password instead.
        assertEquals("验证码错误", refused("/api/login", "loginname", mobile, "logtype", "1", "password", "", "SmsVerifyCode", wrong(code)));
        ok("/api/login", "loginname", mobile, "logtype", "1", "password", "", "SmsVerifyCode", code);
        assertEquals("密码错误", refused("/api/login", "loginname", USER, "logtype", "", "password", "654321", "SmsVerifyCode", ""));
        assertEquals(USER, ok("/api/login", "loginname", USER, "logtype", "", "password", "123456", "SmsVerifyCode", "")
                .getAsJsonObject("data").getAsJsonObject("user").get("mobile").getAsString());

        // a new password by code replaces the old one
        code = sendCode(USER);
        assertEquals("验证码错误", refused("/api/user/updatePWD", "mobile", USER, "password", "abcdef", "SmsVerifyCode", wrong(code)));
        ok("/api/user/updatePWD", "mobile", USER, "password", "abcdef", "SmsVerifyCode", code);
        // After the change, the old password no longer works and only the new one does.
        assertEquals("密码错误", refused("/api/login", "loginname", USER, "logtype", "", "password", "123456", "SmsVerifyCode", ""));
        ok("/api/login", "loginname", USER, "logtype", "", "password", "abcdef", "SmsVerifyCode", "");
    }

    @Test
    public void pagesCountAllRowsAndEndAfterTheLastPage() throws IOException {
        String[] city = {"type", "1", "length", "10", "cityName", SHANGHAI};
        // offset counts pages from 1. With length 10 and 12 matching rows, page 1 holds 10 and
        // page 2 the remaining 2, while count reports all 12.
        JsonObject first = ok("/api/activity/getPageActivity", concat(city, "offset", "1"));
        assertEquals(10, first.getAsJsonArray("data").size());
        assertEquals(12, first.getAsJsonObject("pagination").get("count").getAsInt());
        assertEquals(2, ok("/api/activity/getPageActivity", concat(city, "offset", "2")).getAsJsonArray("data").size());
        // type 2 is counted separately: only 2 rows in the same city.
        JsonObject otherKind = ok("/api/activity/getPageActivity", "type", "2", "offset", "1", "length", "10", "cityName", SHANGHAI);
        assertEquals(2, otherKind.getAsJsonObject("pagination").get("count").getAsInt());

        // a sign-up needs the required items of the event's form, then joins my events (kind 1 all, 2 unused, 3 used)
        assertEquals("请填写姓名", refused("/api/activity/activityOrder", "username", USER, "activityid", "301", "payType", "", "optionValue", "[]"));
        ok("/api/activity/activityOrder", "username", USER, "activityid", "301", "payType", "", "optionValue",
                "[{\"activityitemid\":41,\"itemname\":\"姓名\",\"values\":\"张三\"},{\"activityitemid\":42,\"values\":\"13800000000\"},"
                        + "{\"activityitemid\":43,\"values\":\"2人\"}]");
        // With pagesize 1, asking for page 2 of kind 1 returns one row and pagination 2, which
        // shows the user has two orders after this sign-up, while kind 2 shows 1.
        String[] mine = {"username", USER, "pagesize", "1"};
        JsonObject all = ok("/api/activity/getActivityOrderList", concat(mine, "type", "1", "topage", "2"));
        assertEquals(2, all.get("pagination").getAsInt());
        assertEquals(1, all.getAsJsonArray("data").size());
        assertEquals(1, ok("/api/activity/getActivityOrderList", concat(mine, "type", "2", "topage", "1")).get("pagination").getAsInt());
        JsonObject newest = ok("/api/activity/getActivityOrderList", concat(mine, "type", "1", "topage", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray answers = ok("/api/activity/getActivityOrderDetail", "orderid", newest.get("id").getAsString())
                .getAsJsonObject("data").getAsJsonArray("orderValueList");
        // The detail gives back all three items that were sent with the sign-up.
        assertEquals(3, answers.size());
    }

    @Test
    public void ordersAreListedAndShownForTheirUserOnly() throws IOException {
        String other = "13698765432";
        register(other, "654321");
        String[] order = {"apatment_id", "101", "room_id", "1011", "in_date", "2027-01-01",
                "truename", "李四", "mobile", other, "pay_way_id", "1", "pay_type_id", "1", "username", other, "total_people", "1"};
        // A term of 3 months is refused and 6 is accepted.
        assertEquals("租期不能少于6个月", refused("/api/user/rent/reservation", concat(order, "room_detail_id", "10111", "term_month", "3")));
        JsonObject pay = ok("/api/user/rent/reservation", concat(order, "room_detail_id", "10111", "term_month", "6"))
                .getAsJsonObject("data");
        assertEquals("2600.00", pay.get("total_fee").getAsString());
        // The reply has an empty partner value, yet the order still succeeds.
        assertEquals("", pay.get("partner").getAsString());
        String reserveno = pay.get("out_trade_no").getAsString();

        JsonArray theirs = ok("/api/user/rent/reservationlist", "username", other).getAsJsonArray("data");
        assertEquals(1, theirs.size());
        assertEquals(reserveno, theirs.get(0).getAsJsonObject().get("reserveno").getAsString());
        // USER already has a reservation when the server starts, and the new user's reservation
        // does not appear in USER's list.
        assertEquals("RS202611010001", ok("/api/user/rent/reservationlist", "username", USER).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("reserveno").getAsString());
        // USER asking for the other user's reservation gets the same answer as for an order that
        // does not exist.
        assertEquals("订单不存在", refused("/api/user/rent/reservationDetail", "username", USER, "reserveno", reserveno));

        // a stay order: the occupied room is refused; a paid order is not paid again; bills are the owner's
        String[] stay = concat(order, "term_month", "6", "id_card", "310101199001011234", "order_type", "1",
                "roomorderon", "", "orderdetailid", "");
        // Room 10113 is the room USER is checked into in checkInAndVersionAnswers, so it counts as
        // rented.
        assertEquals("该房间已出租", refused("/api/user/rent/roomorder", concat(stay, "room_detail_id", "10113")));
        String roomorderon = ok("/api/user/rent/roomorder", concat(stay, "room_detail_id", "10112"))
                .getAsJsonObject("data").get("out_trade_no").getAsString();
        JsonArray stays = ok("/api/user/rent/roomorderlist", "username", other).getAsJsonArray("data");
        assertEquals(1, stays.size());
        assertEquals(roomorderon, stays.get(0).getAsJsonObject().get("roomorderon").getAsString());
        assertEquals(1, ok("/api/user/rent/roomorderlist", "username", USER).getAsJsonArray("data").size());
        assertEquals("订单已支付", refused("/api/user/rent/roomOrderDetailPay", "username", USER, "orderid", "5001", "pay_type_id", "1"));
        // Bill 8003 is USER's, so another user cannot pay it.
        assertEquals("账单不存在", refused("/api/user/payBillorder", "username", other, "billDetailID", "8003", "pay_type_id", "1"));
        // Two bill ids joined by a comma, the same form BillNopayListFragment builds, are paid
        // together for a total of "2698.20".
        assertEquals("2698.20", ok("/api/user/payBillorder", "username", USER, "billDetailID", "8003,8004", "pay_type_id", "1")
                .getAsJsonObject("data").get("total_fee").getAsString());
    }

    @Test
    public void checkInAndVersionAnswers() throws IOException {
        // USER starts out checked in, in room 10113.
        JsonObject stay = ok("/api/orderMessage/checkIn", "username", USER).getAsJsonObject("data");
        assertEquals("1", stay.get("isCheckin").getAsString());
        assertEquals(USER, stay.get("user_name").getAsString());
        assertEquals("10113", stay.get("room_detail_id").getAsString());
        String other = "13698765432";
        register(other, "654321");
        // A newly registered user is not checked in, and a cleaning booking is refused for that
        // user.
        assertEquals("0", ok("/api/orderMessage/checkIn", "username", other).getAsJsonObject("data").get("isCheckin").getAsString());
        assertEquals("尚未入住", refused("/api/user/services/subCleaning", "username", other, "bespeakdate", "2027-01-01", "mobile", other));
        assertEquals("用户不存在", refused("/api/orderMessage/checkIn", "username", "nobody"));

        // The same version, or "1.0.1", gets status 0 and, for "1.0", an empty url. "0.9" gets
        // status 1 and a download address.
        JsonObject same = ok("/api/common/getVersion", "version", "1.0").getAsJsonObject("data");
        assertEquals("0", same.get("status").getAsString());
        assertEquals("", same.get("url").getAsString());
        assertEquals("0", ok("/api/common/getVersion", "version", "1.0.1").getAsJsonObject("data").get("status").getAsString());
        JsonObject older = ok("/api/common/getVersion", "version", "0.9").getAsJsonObject("data");
        assertEquals("1", older.get("status").getAsString());
        assertTrue(older.get("url").getAsString().startsWith("http"));
    }

    private static String[] concat(String[] fields, String... more) {
        // Returns a new array of fields followed by more; neither input is changed, so a shared
        // base such as city or order can be reused.
        String[] all = new String[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }
}
