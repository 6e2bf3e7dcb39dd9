// Stand-in for the meeting app's own back end (user, meeting and order services behind
// rest/MyRestClient): keeps users, organisations, rooms, meetings, summaries and orders in memory
// and answers each endpoint from what the app sends. Reply shapes follow com.leo.model.
package com.calnoza.smart.meeting.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

class MeetingData {

    // Result codes, the keys of com.leo.model.enums.ResultCodeEnum
    static final int SUCCESS = 200, PARAM_ERROR = 400, TOKEN_INVALID = 401, NOT_FOUND = 404, FAIL = 500,
            USER_EXIST = 1001, USER_NOT_EXIST = 1002, PASSWORD_ERROR = 1003, CODE_ERROR = 1004;
    // Keys of the app's enums: AccountTypeEnum, RoleTypeEnum, RoomLevelEnum, MeetingRoomStatusEnum,
    // VerifyCodeTypeEnum, MeetingTypeEnum (zoomhelper), MeetingEngineEnum (zoomhelper), PayTypeEnum
    static final int PERSONAL = 2, ENTERPRISE = 1, ADMIN = 1, MEMBER = 2, FREE = 0, PRO = 1, IDLE = 0, IN_MEETING = 1,
            REGISTER = 1, RESET = 2, INSTANT = 1, ZOOM = 1, WECHAT = 1, ALIPAY = 2;
    static final long CODE_LIFE = 10 * 60_000L, CODE_WAIT = 60, TOKEN_LIFE = 3600;
    static final int APP_VERSION = 225;
    // price tiers of one room: months -> price
    static final Map<Integer, String> PRICES = new LinkedHashMap<>();
    static {
        PRICES.put(1, "30.00");
        PRICES.put(12, "300.00");
    }
    static final String[][] JOBS = {{"1", "Manager"}, {"2", "Engineer"}, {"3", "Teacher"}, {"4", "Sales"}, {"5", "Other"}};

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int userId;
        String avatar;
        long lastLoginTime;
        String userEmail, userName, userPhone, userToken, areaCode;
        transient String password;
    }

    static class Org {
        int accountId;
        String accountName;
        int accountType;
        String companyName, companyEmail, inviteCode, logo;
        List<Integer> serviceList = new ArrayList<>(List.of(0));
        transient Map<Integer, Integer> roles = new LinkedHashMap<>();
        transient JsonObject details;
    }

    static class Room {
        int ssAccountId;
        String ssAccountServiceId;
        long ssCreateTime, ssEndTime;
        int ssIsDelete;
        String ssMeetingRoomCode, ssRoomId, ssRoomName;
        int ssRoomStatus;
        long ssStartTime;
        int ssType;
        long ssUpdateTime;
        int ssSipH323;
    }

    /** A meeting that is open in a room, from create/notify until it ends. */
    static class Live {
        JsonObject meeting;
        Room room;
        long start;
        Set<String> joined = new LinkedHashSet<>();
        Set<Object> sockets = new LinkedHashSet<>();
        List<String> transcript = new ArrayList<>();
    }

    static class Summary {
        String ssMeetingId, ssMeetingTopic;
        long ssCreateTime;
        String ssAppUrl;
        transient int accountId;
        transient String page;
    }

    static class Order {
        int fromPlatform;
        long ssCreateTime;
        int ssCycle;
        String ssNetAmount, ssOrderAmount, ssOrderItemComment, ssOrderNo;
        long ssRenewalEndTime, ssRenewalStartTime;
        int ssCount, ssPayType;
        List<Map<String, Object>> items = new ArrayList<>();
        int ssServiceType;
        transient int userId, accountId;
        transient String roomCode;
        transient boolean paid;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final List<User> users = new ArrayList<>();
    final Map<Integer, Org> orgs = new LinkedHashMap<>();
    final List<Room> rooms = new ArrayList<>();
    final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final List<Summary> summaries = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>();   // phone or email -> {code, type, expiry}
    final Map<String, Long> ossTokens = new HashMap<>();  // security token -> expiry (s)
    final Map<String, byte[]> objects = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    int nextId = 1000, nextRoom = 86100001;
    /** The engine (MeetingEngineEnum key) meetings run on. */
    int engine = ZOOM;
    String rootUrl;
    MeetingSocket socket;

    // ---- helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        String v = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        return v.isEmpty() ? null : v;
    }

    static long l(JsonObject o, String key, long dflt) {
        String v = s(o, key);
        try {
            return v == null ? dflt : new BigDecimal(v).longValue();
        } catch (NumberFormatException e) {
            throw new Fail(PARAM_ERROR, key + " is not a number");
        }
    }

    static String need(JsonObject o, String key) {
        String v = s(o, key);
        if (v == null) throw new Fail(PARAM_ERROR, key + " is missing");
        return v;
    }

    static JsonObject q(Map<String, String> query) {
        JsonObject o = new JsonObject();
        query.forEach(o::addProperty);
        return o;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject tree(Object o) {
        return gson.toJsonTree(o).getAsJsonObject();
    }

    // ---- users ----

    User byToken(String token) {
        for (User u : users) if (u.userToken.equals(token)) return u;
        throw new Fail(TOKEN_INVALID, "not logged in");
    }

    User byContact(String phone, String areaCode, String email) {
        for (User u : users) {
            if (email != null ? email.equalsIgnoreCase(u.userEmail)
                    : phone.equals(u.userPhone) && (areaCode == null || u.areaCode == null || areaCode.equals(u.areaCode)))
                return u;
        }
        return null;
    }

    JsonObject userJson(User u) {
        JsonObject o = tree(u);
        JsonArray accounts = new JsonArray();
        for (Org org : orgs.values()) if (org.roles.containsKey(u.userId)) accounts.add(accountJson(org, u));
        o.add("account", accounts);
        return o;
    }

    JsonObject accountJson(Org org, User u) {
        JsonObject o = tree(org);
        int role = org.roles.get(u.userId);
        o.addProperty("roleType", role);
        o.addProperty("roleName", role == ADMIN ? "admin" : "member");
        return o;
    }

    synchronized Boolean exists(JsonObject q, boolean email) {
        return email ? byContact(null, null, need(q, "email")) != null
                : byContact(need(q, "phone"), s(q, "areaCode"), null) != null;
    }

    /** Makes a code for a phone or email; a register code needs a new one, a reset code a known one. */
    synchronized JsonObject sendCode(JsonObject q, boolean email) {
        String to = need(q, email ? "email" : "phone");
        int type = (int) l(q, "type", 0);
        if (type != REGISTER && type != RESET) throw new Fail(PARAM_ERROR, "type must be 1 or 2");
        boolean known = email ? byContact(null, null, to) != null : byContact(to, s(q, "areaCode"), null) != null;
        if (type == REGISTER && known) throw new Fail(USER_EXIST, "already registered: " + to);
        if (type == RESET && !known) throw new Fail(USER_NOT_EXIST, "no user with " + to);
        // The code is only stored in codes, under the lower-cased phone or email, together with
        // its type and an expiry CODE_LIFE ahead. Nothing is sent by SMS or email, unlike the back
        // end this imitates, so a caller reads the code back through code().
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(to.toLowerCase(), new String[]{code, String.valueOf(type), String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        JsonObject o = new JsonObject();
        o.addProperty("waitSecond", CODE_WAIT);
        return o;
    }

    synchronized String code(String phoneOrEmail) {
        String[] c = codes.get(phoneOrEmail.toLowerCase());
        return c == null ? null : c[0];
    }

    void useCode(String to, String given, int type) {
        String[] c = codes.get(to.toLowerCase());
        if (c == null || !c[0].equals(given) || Integer.parseInt(c[1]) != type || Long.parseLong(c[2]) < System.currentTimeMillis())
            throw new Fail(CODE_ERROR, "wrong verification code");
        codes.remove(to.toLowerCase());
    }

    static String password(JsonObject b, String key) {
        String p = need(b, key);
        if (p.length() < 6) throw new Fail(PARAM_ERROR, "password needs at least 6 characters");
        return p;
    }

    synchronized JsonObject register(JsonObject b) {
        String email = s(b, "userEmail"), phone = s(b, "userPhone"), areaCode = s(b, "areaCode");
        if (email == null && phone == null) throw new Fail(PARAM_ERROR, "userPhone or userEmail is missing");
        String name = need(b, "userName"), pass = password(b, "password");
        if (byContact(phone, areaCode, email) != null) throw new Fail(USER_EXIST, "already registered");
        useCode(email != null ? email : phone, need(b, "captcha"), REGISTER);
        User u = new User();
        u.userId = ++nextId;
        u.userName = name;
        u.userEmail = email;
        u.userPhone = phone;
        u.areaCode = areaCode;
        u.password = pass;
        u.userToken = token(16);
        u.lastLoginTime = System.currentTimeMillis();
        users.add(u);
        newOrg(u, PERSONAL, name, null);
        return userJson(u);
    }

    synchronized JsonObject login(JsonObject b) {
        String name = need(b, "userName"), pass = need(b, "password");
        User u = name.contains("@") ? byContact(null, null, name) : byContact(name, s(b, "areaCode"), null);
        if (u == null) throw new Fail(USER_NOT_EXIST, "no such user");
        if (!u.password.equals(pass)) throw new Fail(PASSWORD_ERROR, "wrong password");
        u.lastLoginTime = System.currentTimeMillis();
        return userJson(u);
    }

    synchronized JsonObject reset(JsonObject b, boolean email) {
        String to = need(b, email ? "email" : "phone"), pass = password(b, "secret");
        User u = email ? byContact(null, null, to) : byContact(to, s(b, "areaCode"), null);
        if (u == null) throw new Fail(USER_NOT_EXIST, "no user with " + to);
        useCode(to, need(b, "captcha"), RESET);
        u.password = pass;
        u.userToken = token(16);
        return userJson(u);
    }

    synchronized Object update(String token, JsonObject b) {
        User u = byToken(token);
        String email = s(b, "userEmail"), phone = s(b, "userPhone"), areaCode = s(b, "areaCode");
        User other = email == null ? null : byContact(null, null, email);
        if (other == null && phone != null) other = byContact(phone, areaCode, null);
        if (other != null && other != u) throw new Fail(USER_EXIST, "phone or email belongs to another user");
        if (s(b, "userName") != null) u.userName = s(b, "userName");
        if (s(b, "avatar") != null) u.avatar = s(b, "avatar");
        if (email != null) u.userEmail = email;
        if (phone != null) u.userPhone = phone;
        if (areaCode != null) u.areaCode = areaCode;
        return null;
    }

    synchronized JsonObject userInfo(String token) {
        return userJson(byToken(token));
    }

    synchronized Object feedback(String token, JsonObject b) {
        feedback.add(byToken(token).userId + ": " + need(b, "ssUserTopic"));
        return null;
    }

    // ---- organisations ----

    Org newOrg(User u, int type, String name, JsonObject details) {
        Org org = new Org();
        org.accountId = ++nextId;
        org.accountType = type;
        org.accountName = name;
        org.companyName = details == null ? name : s(details, "companyName");
        org.companyEmail = details == null ? null : s(details, "companyEmail");
        org.logo = details == null ? null : s(details, "logo");
        org.details = details;
        do org.inviteCode = token(3).toUpperCase(); while (orgByInvite(org.inviteCode) != null);
        org.roles.put(u.userId, ADMIN);
        orgs.put(org.accountId, org);
        newRoom(org, FREE, 0);
        return org;
    }

    Org orgByInvite(String code) {
        for (Org o : orgs.values()) if (o.inviteCode.equalsIgnoreCase(code)) return o;
        return null;
    }

    Org member(User u, long accountId) {
        Org org = orgs.get((int) accountId);
        if (org == null || !org.roles.containsKey(u.userId)) throw new Fail(NOT_FOUND, "organisation " + accountId + " not found");
        return org;
    }

    synchronized JsonObject createCompany(String token, JsonObject b) {
        User u = byToken(token);
        String name = need(b, "companyName");
        return accountJson(newOrg(u, ENTERPRISE, s(b, "accountName") != null ? s(b, "accountName") : name, b), u);
    }

    synchronized JsonObject joinCompany(JsonObject q) {
        String who = need(q, "userId");
        User u = null;
        for (User x : users) if (x.userToken.equals(who) || String.valueOf(x.userId).equals(who)) u = x;
        if (u == null) throw new Fail(USER_NOT_EXIST, "no such user");
        Org org = orgByInvite(need(q, "inviteCode"));
        if (org == null || org.accountType != ENTERPRISE) throw new Fail(NOT_FOUND, "invite code not valid");
        org.roles.putIfAbsent(u.userId, MEMBER);
        return accountJson(org, u);
    }

    synchronized List<Map<String, Object>> jobs() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] j : JOBS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("positionId", Integer.parseInt(j[0]));
            m.put("positionCode", 100 + Integer.parseInt(j[0]));
            m.put("positionTitle", j[1]);
            list.add(m);
        }
        return list;
    }

    /** Removes a member; the socket tells the member's app it is out of the organisation. */
    synchronized void removeMember(int accountId, int userId) {
        Org org = orgs.get(accountId);
        if (org != null && org.roles.remove(userId) != null && socket != null)
            socket.toUser(String.valueOf(accountId), String.valueOf(userId), "outTheCompany");
    }

    // ---- rooms ----

    Room newRoom(Org org, int level, int months) {
        Room r = new Room();
        long now = System.currentTimeMillis();
        r.ssAccountId = org.accountId;
        r.ssAccountServiceId = String.valueOf(++nextId);
        r.ssRoomId = String.valueOf(++nextId);
        r.ssMeetingRoomCode = String.valueOf(nextRoom++);
        r.ssRoomName = (level == FREE ? "Free room " : "Room ") + r.ssMeetingRoomCode;
        r.ssType = level;
        r.ssCreateTime = r.ssUpdateTime = r.ssStartTime = now;
        r.ssEndTime = level == FREE ? 0 : plusMonths(now, months);
        rooms.add(r);
        return r;
    }

    static long plusMonths(long from, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    Room state(Room r) {
        r.ssIsDelete = r.ssType != FREE && r.ssEndTime < System.currentTimeMillis() ? 1 : 0;
        r.ssRoomStatus = liveIn(r) != null ? IN_MEETING : IDLE;
        return r;
    }

    Live liveIn(Room r) {
        for (Live l : lives.values()) if (l.room == r) return l;
        return null;
    }

    Room room(String code, long accountId) {
        for (Room r : rooms)
            if (r.ssMeetingRoomCode.equals(code) && (accountId < 0 || r.ssAccountId == accountId)) return state(r);
        throw new Fail(NOT_FOUND, "room " + code + " not found");
    }

    synchronized List<Room> rooms(String token, long accountId) {
        member(byToken(token), accountId);
        List<Room> list = new ArrayList<>();
        for (Room r : rooms) if (r.ssAccountId == accountId) list.add(state(r));
        return list;
    }

    /** Rooms of an organisation free of other schedules between start and end. */
    synchronized List<Room> freeRooms(String token, JsonObject q) {
        long accountId = l(q, "ssAccountId", -1), start = l(q, "startTime", -1), end = l(q, "endTime", -1);
        if (start < 0 || end <= start) throw new Fail(PARAM_ERROR, "startTime and endTime are missing");
        List<Room> list = new ArrayList<>();
        for (Room r : rooms(token, accountId))
            if (r.ssIsDelete == 0 && booked(r.ssMeetingRoomCode, start, end, s(q, "ssMeetingId")) == null) list.add(r);
        return list;
    }

    JsonObject booked(String roomCode, long start, long end, String except) {
        for (JsonObject m : schedules.values()) {
            if (roomCode.equals(s(m, "ssMeetingRoomCode")) && !s(m, "ssMeetingId").equals(except)) {
                long os = nextStart(m, start);
                if (os >= 0 && os < end) return m;
            }
        }
        return null;
    }

    // ---- schedules and meetings ----

    static long duration(JsonObject m) {
        long d = l(m, "ssDuration", 0);
        return d > 0 ? d * 60_000 : Math.max(0, l(m, "ssEndTime", 0) - l(m, "ssStartTime", 0));
    }

    static TimeZone zone(JsonObject m) {
        return TimeZone.getTimeZone(s(m, "ssTimezone") == null ? "UTC" : s(m, "ssTimezone"));
    }

    /** Start of the first occurrence of a schedule that ends after {@code from}, or -1. */
    static long nextStart(JsonObject m, long from) {
        long start = l(m, "ssStartTime", 0), dur = duration(m), until = l(m, "ssRecurrenceEndDateTime", 0);
        int rec = (int) l(m, "ssRecurrenceType", 0);
        int field = rec == 1 ? Calendar.DAY_OF_MONTH : rec == 2 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
        Calendar c = Calendar.getInstance(zone(m));
        for (int n = 0; n < 5000; n++) {
            c.setTimeInMillis(start);
            c.add(field, n);
            long os = c.getTimeInMillis();
            if (n > 0 && (rec == 0 || until > 0 && os > until)) return -1;
            if (os + dur > from) return os;
        }
        return -1;
    }

    /** The schedule with the times of its next occurrence. */
    static JsonObject occurrence(JsonObject m, long from) {
        long os = nextStart(m, from);
        if (os < 0) return null;
        JsonObject o = m.deepCopy();
        o.addProperty("ssStartTime", os);
        o.addProperty("ssEndTime", os + duration(m));
        return o;
    }

    JsonObject schedule(String id) {
        JsonObject m = id == null ? null : schedules.get(id);
        if (m == null) throw new Fail(NOT_FOUND, "meeting " + id + " not found");
        return m;
    }

    /** Instant meetings open at once; others are stored as schedules of the room. */
    synchronized JsonObject create(String token, JsonObject b) {
        User u = byToken(token);
        Org org = member(u, l(b, "ssAccountId", -1));
        Room r = room(need(b, "ssMeetingRoomCode"), org.accountId);
        if (r.ssIsDelete != 0) throw new Fail(FAIL, "room " + r.ssMeetingRoomCode + " has expired");
        JsonObject m = b.deepCopy();
        long now = System.currentTimeMillis();
        m.addProperty("ssMeetingId", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("ssUserName", u.userName);
        m.addProperty("ssCreateTime", now);
        m.addProperty("ssUpdateTime", now);
        m.addProperty("ssIsDelete", 0);
        if (l(b, "ssMeetingType", INSTANT) == INSTANT) return open(u, r, m);
        long start = l(b, "ssStartTime", -1);
        if (start < 0) throw new Fail(PARAM_ERROR, "ssStartTime is missing");
        m.addProperty("ssEndTime", start + duration(m));
        if (booked(r.ssMeetingRoomCode, start, start + duration(m), null) != null)
            throw new Fail(FAIL, "room " + r.ssMeetingRoomCode + " is booked at that time");
        schedules.put(s(m, "ssMeetingId"), m);
        return meetingJson(m, r, null);
    }

    synchronized JsonObject notifyStart(String token, JsonObject b) {
        User u = byToken(token);
        JsonObject m = schedule(s(b, "ssMeetingId"));
        member(u, l(m, "ssAccountId", -1));
        JsonObject start = m.deepCopy();
        for (String k : new String[]{"ssSipH323", "ssSipH323Ip", "ssSipH323RoomCode", "ssSipH323Password"})
            if (b.has(k)) start.add(k, b.get(k));
        return open(u, room(s(m, "ssMeetingRoomCode"), -1), start);
    }

    JsonObject open(User host, Room r, JsonObject m) {
        if (r.ssRoomStatus == IN_MEETING) throw new Fail(FAIL, "room " + r.ssMeetingRoomCode + " is in a meeting");
        Live live = new Live();
        JsonObject extra = new JsonObject();
        // zoomToken and zak are random hex here, and zoomMeetingId is a random ten-digit number.
        // Zoom does not issue any of them, unlike on the real back end, so the Zoom SDK cannot
        // start or join a meeting with these values.
        extra.addProperty("zoomId", "u" + host.userId);
        extra.addProperty("zoomToken", token(16));
        extra.addProperty("zak", token(16));
        live.meeting = meetingJson(m, r, extra);
        live.meeting.addProperty("zoomMeetingId", String.valueOf(1_000_000_000L + random.nextInt(1_000_000_000)));
        live.meeting.addProperty("zoomMeetingUid", UUID.randomUUID().toString());
        live.room = r;
        live.start = System.currentTimeMillis();
        lives.put(s(live.meeting, "ssMeetingId"), live);
        r.ssRoomStatus = IN_MEETING;
        if (socket != null) socket.toAccount(String.valueOf(r.ssAccountId), "refreshRoomList");
        return live.meeting;
    }

    JsonObject meetingJson(JsonObject m, Room r, JsonObject extra) {
        JsonObject o = new JsonObject();
        o.addProperty("ssMeetingId", s(m, "ssMeetingId"));
        o.addProperty("ssRoomCode", r.ssMeetingRoomCode);
        o.addProperty("roomCode", r.ssMeetingRoomCode);
        o.addProperty("topic", s(m, "ssTopic"));
        o.addProperty("type", l(m, "ssMeetingType", INSTANT));
        o.addProperty("timezone", s(m, "ssTimezone"));
        o.addProperty("password", s(m, "ssPassword"));
        o.addProperty("engine", engine);
        o.addProperty("address", "");   // the ConXMe domain: none here, the room code is dialled as is
        o.addProperty("ssType", String.valueOf(r.ssType));
        o.addProperty("zoomUserId", extra == null ? null : s(extra, "zoomId"));
        o.add("thirdMeetingUserDTO", extra);
        if (s(m, "ssSipH323Ip") != null) {
            JsonObject sip = new JsonObject();
            for (String k : new String[]{"ssSipH323", "ssSipH323Ip", "ssSipH323RoomCode", "ssSipH323Password"})
                sip.addProperty(k, s(m, k));
            o.add("meetingSetUpDTO", sip);
        }
        return o;
    }

    synchronized Object updateSchedule(String token, JsonObject b) {
        JsonObject m = schedule(s(b, "ssMeetingId"));
        member(byToken(token), l(m, "ssAccountId", -1));
        JsonObject n = m.deepCopy();
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (!e.getKey().matches("ssMeetingId|ssAccountId|ssCreateTime|ssIsDelete|ssUserName")) n.add(e.getKey(), e.getValue());
        long start = l(n, "ssStartTime", -1);
        if (start < 0) throw new Fail(PARAM_ERROR, "ssStartTime is missing");
        n.addProperty("ssEndTime", start + duration(n));
        n.addProperty("ssUpdateTime", System.currentTimeMillis());
        Room r = room(need(n, "ssMeetingRoomCode"), l(m, "ssAccountId", -1));
        if (booked(r.ssMeetingRoomCode, start, start + duration(n), s(m, "ssMeetingId")) != null)
            throw new Fail(FAIL, "room " + r.ssMeetingRoomCode + " is booked at that time");
        schedules.put(s(m, "ssMeetingId"), n);
        return null;
    }

    synchronized Object deleteSchedule(String token, JsonObject b) {
        JsonObject m = schedule(s(b, "ssMeetingId"));
        member(byToken(token), l(m, "ssAccountId", -1));
        schedules.remove(s(m, "ssMeetingId"));
        return null;
    }

    /** The organisation's coming meetings, next occurrence each, in the caller's time zone. */
    synchronized List<Map<String, Object>> meetingList(String token, JsonObject q) {
        long accountId = l(q, "ssAccountId", -1), now = System.currentTimeMillis();
        member(byToken(token), accountId);
        TimeZone tz = TimeZone.getTimeZone(s(q, "timeZone") == null ? "UTC" : s(q, "timeZone"));
        List<JsonObject> next = new ArrayList<>();
        for (JsonObject m : schedules.values()) {
            JsonObject o = l(m, "ssAccountId", -1) == accountId ? occurrence(m, now) : null;
            if (o != null) next.add(o);
        }
        next.sort(Comparator.comparingLong(o -> l(o, "ssStartTime", 0)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : next) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("meetingInfoDTO", o);
            row.put("dateDescription", format("yyyy-MM-dd EEEE", tz, l(o, "ssStartTime", 0)));
            row.put("hourAndMints", format("HH:mm", tz, l(o, "ssStartTime", 0)) + "-" + format("HH:mm", tz, l(o, "ssEndTime", 0)));
            row.put("morningAndAfternoon", format("a", tz, l(o, "ssStartTime", 0)));
            Room r = room(s(o, "ssMeetingRoomCode"), -1);
            row.put("isStartEnable", r.ssRoomStatus == IDLE && r.ssIsDelete == 0 ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    static String format(String pattern, TimeZone tz, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(tz);
        return f.format(time);
    }

    synchronized JsonObject latestSchedule(JsonObject q) {
        JsonObject m = s(q, "ssMeetingId") == null ? null : schedules.get(s(q, "ssMeetingId"));
        long now = System.currentTimeMillis();
        if (m != null) return occurrence(m, now);
        JsonObject best = null;
        for (JsonObject x : schedules.values()) {
            JsonObject o = need(q, "ssMeetingCode").equals(s(x, "ssMeetingRoomCode")) ? occurrence(x, now) : null;
            if (o != null && (best == null || l(o, "ssStartTime", 0) < l(best, "ssStartTime", 0))) best = o;
        }
        if (best == null) throw new Fail(NOT_FOUND, "no coming meeting");
        return best;
    }

    Live live(String id) {
        Live l = id == null ? null : lives.get(id);
        if (l == null) throw new Fail(NOT_FOUND, "meeting " + id + " is not open");
        return l;
    }

    /** The open meeting of a room number (or of a meeting id), without the host's keys. */
    synchronized JsonObject queryRoom(JsonObject q) {
        String no = need(q, "ssRoomNumber");
        Live live = lives.get(no);
        if (live == null) {
            Room r = room(no, -1);
            if (r.ssIsDelete != 0) throw new Fail(FAIL, "room " + no + " has expired");
            live = liveIn(r);
        }
        if (live == null) throw new Fail(NOT_FOUND, "no meeting in room " + no + " now");
        JsonObject o = live.meeting.deepCopy();
        o.remove("thirdMeetingUserDTO");
        return o;
    }

    synchronized Object addMember(JsonObject b) {
        live(s(b, "ssMeetingId")).joined.add(need(b, "token"));
        return null;
    }

    synchronized Object thriftStart(JsonObject b) {
        live(s(b, "ssMeetingId")).start = System.currentTimeMillis();
        return null;
    }

    synchronized Object end(JsonObject b) {
        end(live(s(b, "ssMeetingId")));
        return null;
    }

    /** Closes a meeting: the room is idle again and the meeting gets a summary page. */
    void end(Live live) {
        if (lives.remove(s(live.meeting, "ssMeetingId")) == null) return;
        state(live.room);
        Summary sm = new Summary();
        sm.ssMeetingId = s(live.meeting, "ssMeetingId");
        sm.ssMeetingTopic = s(live.meeting, "topic");
        sm.ssCreateTime = System.currentTimeMillis();
        sm.accountId = live.room.ssAccountId;
        sm.ssAppUrl = rootUrl + "meeting-server-v2/summary/" + token(8);
        StringBuilder page = new StringBuilder("<html><body><h1>").append(html(sm.ssMeetingTopic)).append("</h1><p>")
                .append(live.room.ssMeetingRoomCode).append(", ").append(new java.util.Date(live.start)).append(" - ")
                .append(new java.util.Date(sm.ssCreateTime)).append(", ").append(live.joined.size()).append(" joined</p>");
        for (String line : live.transcript) page.append("<p>").append(html(line)).append("</p>");
        sm.page = page.append("</body></html>").toString();
        summaries.add(sm);
        if (socket != null) socket.toAccount(String.valueOf(live.room.ssAccountId), "refreshRoomList");
    }

    static String html(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    synchronized String summaryPage(String url) {
        for (Summary sm : summaries) if (sm.ssAppUrl.equals(url)) return sm.page;
        return null;
    }

    /** Summaries of an organisation: type 1 this week, 2 this month, 3 all; search in the topic. */
    synchronized Map<String, Object> summaryList(String token, JsonObject b) {
        long accountId = l(b, "ssAccountId", -1);
        member(byToken(token), accountId);
        int type = (int) l(b, "type", 3), page = (int) Math.max(1, l(b, "page", 1)), size = (int) Math.max(1, l(b, "pageSize", 20));
        long since = type == 1 ? System.currentTimeMillis() - 7 * 86_400_000L : type == 2 ? System.currentTimeMillis() - 30 * 86_400_000L : 0;
        String search = s(b, "search");
        List<Summary> found = new ArrayList<>();
        for (Summary sm : summaries)
            if (sm.accountId == accountId && sm.ssCreateTime >= since
                    && (search == null || sm.ssMeetingTopic != null && sm.ssMeetingTopic.toLowerCase().contains(search.toLowerCase())))
                found.add(0, sm);
        return page(found, page, size);
    }

    static Map<String, Object> page(List<?> all, int page, int size) {
        Map<String, Object> p = new LinkedHashMap<>();
        int from = Math.min(all.size(), (page - 1) * size);
        p.put("results", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        p.put("total", all.size());
        return p;
    }

    // ---- socket events ----

    synchronized void socketEvent(Object conn, String event, JsonObject m) {
        Live live = lives.get(s(m, "meetingUid"));
        if (live == null) return;
        String account = String.valueOf(live.room.ssAccountId);
        switch (event) {
            case "meetingstart":
            case "meetingjoin":
                live.sockets.add(conn);
                socket.toAccount(account, "refreshRoomList");
                break;
            case "meetingleave":
                live.sockets.remove(conn);
                socket.toAccount(account, "meetingleave");
                if (live.sockets.isEmpty()) end(live);
                break;
            case "meetingend":
                end(live);
                break;
            case "voiceMessage":
                live.transcript.add((s(m, "userName") == null ? "" : s(m, "userName") + ": ") + s(m, "text"));
                break;
            default:
        }
    }

    synchronized void socketClosed(Object conn) {
        for (Live l : lives.values()) l.sockets.remove(conn);
    }

    // ---- app version, uploads ----

    synchronized JsonObject version(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("version", APP_VERSION);
        o.addProperty("isForce", l(q, "localVersion", 0) < APP_VERSION ? 1 : 0);
        o.addProperty("url", rootUrl + "app/smart-meeting-" + APP_VERSION + ".apk");
        o.addProperty("zoomHost", "zoom.us");
        return o;
    }

    /** Temporary upload keys; the upload endpoint is this server. */
    synchronized Map<String, String> ossToken(String token) {
        byToken(token);
        Map<String, String> m = new LinkedHashMap<>();
        long expiry = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
        // The temporary keys and security token are random hex made here, not credentials from
        // Alibaba Cloud STS. Their only check is in upload(), which accepts the security token
        // until its expiry in seconds.
        m.put("tempAk", "STS." + token(8));
        m.put("tempSk", token(16));
        m.put("securityToken", token(24));
        m.put("expiration", String.valueOf(expiry));
        m.put("endpoint", rootUrl);
        m.put("bucket", "calnoza");
        ossTokens.put(m.get("securityToken"), expiry);
        return m;
    }

    synchronized boolean upload(String securityToken, String key, byte[] body) {
        Long expiry = securityToken == null ? null : ossTokens.get(securityToken);
        if (expiry == null || expiry < System.currentTimeMillis() / 1000) return false;
        objects.put(key, body);
        return true;
    }

    synchronized byte[] object(String key) {
        return objects.get(key);
    }

    // ---- prices and orders ----

    synchronized Map<String, Object> prices() {
        List<Map<String, Object>> list = new ArrayList<>();
        PRICES.forEach((cycle, price) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ssCycle", cycle);
            m.put("ssPrice", price);
            list.add(m);
        });
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("ssPrice", PRICES.get(1));
        p.put("priceList", list);
        return p;
    }

    /** A new unpaid order: a renewal of one room (ssMeetingCode) or new rooms (ssRoomNumber). */
    synchronized Map<String, Object> pay(String token, String accountHeader, JsonObject b, int payType) {
        User u = byToken(token);
        Org org = member(u, accountHeader == null ? -1 : Long.parseLong(accountHeader.trim()));
        int cycle = (int) l(b, "ssCycle", 0);
        String price = PRICES.get(cycle);
        if (price == null) throw new Fail(PARAM_ERROR, "no price for ssCycle " + cycle);
        if (s(b, "ssPrice") != null && new BigDecimal(s(b, "ssPrice")).compareTo(new BigDecimal(price)) != 0)
            throw new Fail(PARAM_ERROR, "price is now " + price);
        String roomCode = s(b, "ssMeetingCode");
        int count = roomCode != null ? 1 : (int) l(b, "ssRoomNumber", 0);
        if (roomCode != null && room(roomCode, org.accountId).ssType == FREE) throw new Fail(PARAM_ERROR, "a free room is not renewed");
        if (count < 1) throw new Fail(PARAM_ERROR, "ssRoomNumber is missing");
        Order o = new Order();
        o.ssOrderNo = String.valueOf(System.currentTimeMillis()) + (100 + random.nextInt(900));
        o.ssCreateTime = System.currentTimeMillis();
        o.ssCycle = cycle;
        o.ssCount = count;
        o.ssOrderAmount = o.ssNetAmount = new BigDecimal(price).multiply(BigDecimal.valueOf(count)).toPlainString();
        o.ssOrderItemComment = roomCode != null ? "renewal of room " + roomCode : count + " room(s)";
        o.ssPayType = payType;
        o.fromPlatform = (int) l(b, "fromPlatform", 0);
        o.ssServiceType = (int) l(b, "ssServiceType", 0);
        o.userId = u.userId;
        o.accountId = org.accountId;
        o.roomCode = roomCode;
        orders.put(o.ssOrderNo, o);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("orderNo", o.ssOrderNo);
        String nonce = token(8), time = String.valueOf(o.ssCreateTime / 1000);
        if (payType == ALIPAY) {
            // The sign is a plain MD5 of order number, amount and time. A real Alipay order string
            // is signed with the merchant's RSA key, so Alipay cannot take payment on this one;
            // the order only becomes paid through markPaid.
            p.put("aliPayResponse", "out_trade_no=" + o.ssOrderNo + "&total_amount=" + o.ssOrderAmount + "&timestamp=" + time
                    + "&sign=" + md5(o.ssOrderNo + o.ssOrderAmount + time));
        } else {
            // appId and partnerId are fixed strings, and prepayId is made from the order number.
            // The sign is an upper-cased MD5 of prepayId, nonce and time, whereas WeChat Pay signs
            // these fields with the merchant key, so the WeChat SDK cannot complete this payment.
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("appId", "wx-standin");
            w.put("partnerId", "standin");
            w.put("prepayId", "wx" + o.ssOrderNo);
            w.put("package", "Sign=WXPay");
            w.put("nonceStr", nonce);
            w.put("timeStamp", time);
            w.put("sign", md5("wx" + o.ssOrderNo + nonce + time).toUpperCase());
            p.put("wechatPayResponse", w);
        }
        return p;
    }

    Order order(String token, String no) {
        Order o = orders.get(no);
        if (o == null || o.userId != byToken(token).userId) throw new Fail(NOT_FOUND, "order " + no + " not found");
        return o;
    }

    synchronized Map<String, Object> payStatus(String token, String no) {
        Order o = order(token, no);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ssPayStatus", o.paid ? 1 : 0);
        if (!o.paid) m.put("ssPayErrorMsg", "order " + no + " is not paid");
        return m;
    }

    /** A test's own call: the order is paid; its rooms are renewed or added. */
    synchronized void markPaid(String no) {
        Order o = orders.get(no);
        if (o == null || o.paid) return;
        o.paid = true;
        long now = System.currentTimeMillis();
        if (o.roomCode != null) {
            Room r = room(o.roomCode, o.accountId);
            long from = Math.max(now, r.ssEndTime);
            r.ssEndTime = plusMonths(from, o.ssCycle);
            r.ssUpdateTime = now;
            item(o, r, from);
        } else {
            for (int i = 0; i < o.ssCount; i++) item(o, newRoom(orgs.get(o.accountId), PRO, o.ssCycle), now);
        }
        if (socket != null) socket.toAccount(String.valueOf(o.accountId), "refreshRoomList");
    }

    static void item(Order o, Room r, long from) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ssMeetingCode", r.ssMeetingRoomCode);
        item.put("ssRenewalStartTime", from);
        item.put("ssRenewalEndTime", r.ssEndTime);
        o.items.add(item);
        o.ssRenewalStartTime = from;
        o.ssRenewalEndTime = r.ssEndTime;
    }

    /** The caller's paid orders, newest first. */
    synchronized Map<String, Object> orderPage(String token, JsonObject q) {
        User u = byToken(token);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId == u.userId && o.paid) list.add(0, o);
        return page(list, (int) Math.max(1, l(q, "pageNo", 1)), (int) Math.max(1, l(q, "pageSize", 10)));
    }

    synchronized Order orderDetail(String token, String no) {
        return order(token, no);
    }
}
