// Stand-in for the cloud server the app talks to (the xlink user/device API, its plugin token service and the
// Ezviz token plugin): a small HTTP server on 127.0.0.1 that keeps everything in memory. Written from the app's
// calls only (cn.aldevia.api.service.*). Errors are {"error":{"code":..,"msg":..}} with the codes the app compares.
package io.xlink.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XlinkAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    public static final int ROLE_OWNER = 0;
    public static final int ROLE_SHARED = 1;
    // the EventNotify type of a device shared with the user
    private static final int NOTIFY_SHARE = 3;

    private static final Gson GSON = new Gson();
    private static CloudServer sInstance;

    private final Map<Integer, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mVerifyCodes = new HashMap<>();
    private final Map<String, Integer> mAccessTokens = new HashMap<>();
    private final Map<String, Integer> mRefreshTokens = new HashMap<>();
    private final Map<String, String> mPluginTokens = new HashMap<>();
    private final Map<Integer, JsonObject> mDevices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> mDeviceProperties = new HashMap<>();
    // user id -> (device id -> role)
    private final Map<Integer, Map<Integer, Integer>> mSubscriptions = new HashMap<>();
    private final Map<String, JsonObject> mShares = new LinkedHashMap<>();
    private final List<JsonObject> mFirmwares = new ArrayList<>();
    private final Map<String, JsonObject> mAppVersions = new HashMap<>();
    private final Map<Integer, byte[]> mAvatars = new HashMap<>();
    private final Map<Integer, byte[]> mFirmwareFiles = new HashMap<>();
    private final Random mRandom = new Random();
    private final QiniuUploadServer mUploadServer = new QiniuUploadServer();
    private HttpServer mServer;
    private int mNextUserId = 1000;
    private int mNextShareId = 1;

    private static class Account {
        int id;
        String phone;
        String email;
        String password;
        String corpId;
        String nickname = "";
        String avatar = "";
        int age;
        JsonObject properties = new JsonObject();
    }

    private static class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
            this.status = code / 10000;
        }
    }

    public static synchronized CloudServer getInstance() {
        if (sInstance == null) {
            sInstance = new CloudServer();
        }
        return sInstance;
    }

    /** Starts serving on 127.0.0.1 (a free port); returns the base URL. */
    public synchronized String start() throws IOException {
        if (mServer == null) {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mServer.createContext("/", this::handle);
            mServer.start();
        }
        return getUrl();
    }

    public synchronized String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** The form-upload server the Qiniu library posts log files to, on this server's root. */
    public QiniuUploadServer getUploadServer() {
        return mUploadServer;
    }

    /** The code the last SMS or mail for this phone or e-mail carried. */
    public synchronized String getVerifyCode(String account) {
        return mVerifyCodes.get(account);
    }

    /**
     * A device the app subscribed through the device SDK: the subscriber becomes its owner if it has none, and
     * an owner who subscribes it again stays its owner.
     */
    public synchronized void onDeviceSubscribed(int userId, int deviceId, String productId, String mac,
                                                int accessKey, int mcuVersion) {
        JsonObject device = mDevices.get(deviceId);
        if (device == null) {
            device = new JsonObject();
            mDevices.put(deviceId, device);
        }
        device.addProperty("id", deviceId);
        device.addProperty("product_id", productId);
        device.addProperty("mac", mac);
        device.addProperty("access_key", accessKey);
        device.addProperty("mcu_version", mcuVersion);
        boolean owned = false;
        for (Map.Entry<Integer, Map<Integer, Integer>> subs : mSubscriptions.entrySet()) {
            owned |= subs.getKey() != userId && Integer.valueOf(ROLE_OWNER).equals(subs.getValue().get(deviceId));
        }
        subscriptionsOf(userId).put(deviceId, owned ? ROLE_SHARED : ROLE_OWNER);
    }

    /**
     * Publishes a firmware build that the upgrade check offers to older devices of that product; the file is
     * served at its target_version_url.
     */
    public synchronized void publishFirmware(String productId, int identify, int version, byte[] file) {
        int id = mFirmwares.size() + 1;
        JsonObject firmware = new JsonObject();
        firmware.addProperty("id", String.valueOf(id));
        firmware.addProperty("product_id", productId);
        firmware.addProperty("identify", identify);
        firmware.addProperty("target_version", version);
        firmware.addProperty("target_version_url", getUrl() + "/firmware/" + id);
        firmware.addProperty("target_version_size", String.valueOf(file.length));
        mFirmwares.add(firmware);
        mFirmwareFiles.put(id, file);
    }

    /** Publishes an app build that the version check reports. */
    public synchronized void publishAppVersion(String appId, String version, String url) {
        JsonObject record = new JsonObject();
        record.addProperty("version", version);
        record.addProperty("url", url);
        mAppVersions.put(appId, record);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String contentType = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] raw = readAll(exchange.getRequestBody());
            if (method.equals("POST") && path.equals("/")) {
                mUploadServer.handle(exchange, raw);
                return;
            }
            boolean avatar = path.startsWith("/avatar/");
            if (method.equals("GET") && (avatar || path.startsWith("/firmware/"))) {
                byte[] file;
                synchronized (this) {
                    file = (avatar ? mAvatars : mFirmwareFiles).get(Integer.parseInt(path.replaceAll("\\D", "")));
                }
                if (file == null) {
                    throw new ApiError(4041004, avatar ? "avatar not found" : "firmware not found");
                }
                exchange.getResponseHeaders().set("Content-Type", avatar ? "image/jpeg" : "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
                exchange.close();
                return;
            }
            synchronized (this) {
                body = route(method, path, exchange.getRequestURI().getQuery(),
                        exchange.getRequestHeaders().getFirst("Access-Token"), raw);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("msg", e.getMessage());
            JsonObject wrapper = new JsonObject();
            wrapper.add("error", error);
            body = wrapper.toString();
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":{\"code\":4000001,\"msg\":\"bad request\"}}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(out);
        }
        exchange.close();
    }

    private String route(String method, String path, String query, String token, byte[] raw) throws ApiError {
        String text = new String(raw, StandardCharsets.UTF_8);
        JsonObject in = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        Matcher m;
        // account and token endpoints: no Access-Token
        if (path.equals("/v2/user_auth")) {
            return authorize(in);
        }
        if (path.equals("/v2/user/token/refresh")) {
            return refreshToken(str(in, "refresh_token"));
        }
        if (path.equals("/v2/user_register/verifycode")) {
            String phone = str(in, "phone");
            if (findAccount(phone) != null) {
                throw new ApiError(4001005, "phone already registered");
            }
            sendCode(phone);
            return "";
        }
        if (path.equals("/v2/user_register")) {
            return register(in);
        }
        if (path.equals("/v2/user/password/forgot")) {
            String account = in.has("phone") ? str(in, "phone") : str(in, "email");
            if (findAccount(account) == null) {
                throw new ApiError(4041011, "account not found");
            }
            sendCode(account);
            return "";
        }
        if (path.equals("/v2/user/password/foundback")) {
            String account = in.has("phone") ? str(in, "phone") : str(in, "email");
            Account user = findAccount(account);
            if (user == null) {
                throw new ApiError(4041011, "account not found");
            }
            checkCode(account, str(in, "verifycode"));
            user.password = str(in, "new_password");
            return "";
        }
        if ((m = match("/v2/plugin/app_android_apk/([^/]+)/latest", path)) != null) {
            JsonObject record = mAppVersions.get(m.group(1));
            if (record == null) {
                throw new ApiError(4041020, "no app version");
            }
            return record.toString();
        }
        if ((m = match("/module/ezviz/([^/]+)/api/ezviz/access_token", path)) != null) {
            if (token == null || !m.group(1).equals(mPluginTokens.get(token))) {
                throw new ApiError(4031003, "plugin token required");
            }
            JsonObject out = new JsonObject();
            // The token is only a random string made here, not one obtained from Ezviz, and
            // nothing stores or checks it later.
            out.addProperty("accessToken", "ez-" + UUID.randomUUID().toString().replace("-", ""));
            out.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            out.addProperty("cache", false);
            return out.toString();
        }

        // everything else needs a valid user token
        Integer uid = token == null ? null : mAccessTokens.get(token);
        if (uid == null) {
            throw new ApiError(4031021, "invalid access token");
        }
        Account me = mAccounts.get(uid);
        if (path.equals("/v2/plugin/apply_token")) {
            String pluginToken = "pt-" + UUID.randomUUID().toString().replace("-", "");
            mPluginTokens.put(pluginToken, str(in, "app_id"));
            JsonObject out = new JsonObject();
            out.addProperty("access_token", pluginToken);
            out.addProperty("app_id", str(in, "app_id"));
            return out.toString();
        }
        if ((m = match("/v2/user/(\\d+)", path)) != null) {
            Account user = account(m.group(1));
            if (method.equals("PUT")) {
                if (in.has("nickname")) {
                    user.nickname = str(in, "nickname");
                }
                if (in.has("age")) {
                    user.age = in.get("age").getAsInt();
                }
                return "";
            }
            return userInfo(user).toString();
        }
        if ((m = match("/v2/user/(\\d+)/property", path)) != null) {
            return account(m.group(1)).properties.toString();
        }
        if (path.equals("/v2/user/avatar/upload")) {
            mAvatars.put(me.id, raw);
            me.avatar = getUrl() + "/avatar/" + me.id + "." + (query == null ? "jpg" : query.replaceAll(".*avatarType=", ""));
            JsonObject out = new JsonObject();
            out.addProperty("url", me.avatar);
            return out.toString();
        }
        if (path.equals("/v2/user/password/reset")) {
            if (!str(in, "old_password").equals(me.password)) {
                throw new ApiError(4001007, "wrong password");
            }
            me.password = str(in, "new_password");
            return "";
        }
        if ((m = match("/v2/user/(\\d+)/subscribe/devices", path)) != null) {
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, Integer> sub : subscriptionsOf(account(m.group(1)).id).entrySet()) {
                JsonObject device = mDevices.get(sub.getKey()).deepCopy();
                device.addProperty("role", sub.getValue());
                // online while its feeder is on a network
                boolean online = false;
                // Online state comes from the in-process SimulatedFeeder list, not from a device
                // connection to the cloud as on the real service.
                for (SimulatedFeeder feeder : SimulatedFeeder.list()) {
                    online |= feeder.getDeviceId() == sub.getKey() && feeder.isOnLan();
                }
                device.addProperty("is_online", online);
                out.add(device);
            }
            return out.toString();
        }
        if ((m = match("/v2/product/([^/]+)/device/(\\d+)/property", path)) != null) {
            int deviceId = Integer.parseInt(m.group(2));
            JsonObject property = mDeviceProperties.get(deviceId);
            if (property == null) {
                property = new JsonObject();
                mDeviceProperties.put(deviceId, property);
            }
            if (method.equals("POST")) {
                for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
                    property.add(entry.getKey(), entry.getValue());
                }
                return "";
            }
            return property.toString();
        }
        if ((m = match("/v2/user/(\\d+)/unsubscribe", path)) != null) {
            int deviceId = Integer.parseInt(str(in, "device_id"));
            subscriptionsOf(account(m.group(1)).id).remove(deviceId);
            for (JsonObject share : mShares.values()) {
                if (share.get("device_id").getAsInt() == deviceId && share.get("user_id").getAsInt() == me.id
                        && "accept".equals(str(share, "state"))) {
                    share.addProperty("state", "unsubscribed");
                }
            }
            return "";
        }
        if (path.equals("/v2/share/device")) {
            return shareDevice(me, in);
        }
        if (path.equals("/v2/share/device/list")) {
            JsonArray out = new JsonArray();
            for (JsonObject share : mShares.values()) {
                if (share.get("from_id").getAsInt() == me.id || share.get("user_id").getAsInt() == me.id) {
                    out.add(share);
                }
            }
            return out.toString();
        }
        if ((m = match("/v2/share/device/(accept|deny|cancel)", path)) != null) {
            return answerShare(me, m.group(1), share(str(in, "invite_code")));
        }
        if ((m = match("/v2/share/device/delete/([^/]+)", path)) != null) {
            mShares.remove(share(m.group(1)).get("invite_code").getAsString());
            return "";
        }
        if ((m = match("/v2/upgrade/firmware/check/(\\d+)", path)) != null) {
            JsonObject newest = null;
            for (JsonObject firmware : mFirmwares) {
                if (str(firmware, "product_id").equals(str(in, "product_id"))
                        && firmware.get("identify").getAsInt() == in.get("identify").getAsInt()
                        && (newest == null || firmware.get("target_version").getAsInt() > newest.get("target_version").getAsInt())) {
                    newest = firmware;
                }
            }
            if (newest == null || newest.get("target_version").getAsInt() <= in.get("current_version").getAsInt()) {
                throw new ApiError(4041013, "firmware is the newest");
            }
            JsonObject out = newest.deepCopy();
            out.addProperty("from_version", in.get("current_version").getAsInt());
            return out.toString();
        }
        throw new ApiError(4041000, "no such endpoint: " + method + " " + path);
    }

    private String authorize(JsonObject in) throws ApiError {
        String account = in.has("phone") && !in.get("phone").isJsonNull() ? str(in, "phone") : str(in, "email");
        Account user = findAccount(account);
        if (user == null) {
            throw new ApiError(4041011, "account not found");
        }
        if (!user.password.equals(str(in, "password"))) {
            throw new ApiError(4001007, "wrong password");
        }
        JsonObject out = newTokens(user.id);
        out.addProperty("user_id", user.id);
        out.addProperty("authorize", "auth-" + user.id + "-" + Integer.toHexString(mRandom.nextInt()));
        return out.toString();
    }

    private String refreshToken(String refreshToken) throws ApiError {
        Integer uid = mRefreshTokens.remove(refreshToken);
        if (uid == null) {
            throw new ApiError(4031022, "invalid refresh token");
        }
        JsonObject out = newTokens(uid);
        out.addProperty("expire_in", String.valueOf(out.get("expire_in").getAsInt()));
        return out.toString();
    }

    private JsonObject newTokens(int uid) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        mAccessTokens.put(access, uid);
        mRefreshTokens.put(refresh, uid);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        // No token here ever expires, since nothing checks its age; the real service stops
        // accepting an access token after its expire_in seconds.
        out.addProperty("expire_in", 7200);
        return out;
    }

    private String register(JsonObject in) throws ApiError {
        Account user = new Account();
        if (in.has("email") && !in.get("email").isJsonNull()) {
            user.email = str(in, "email");
            if (findAccount(user.email) != null) {
                throw new ApiError(4001006, "e-mail already registered");
            }
        } else {
            user.phone = str(in, "phone");
            if (findAccount(user.phone) != null) {
                throw new ApiError(4001005, "phone already registered");
            }
            checkCode(user.phone, str(in, "verifycode"));
            user.nickname = in.has("nickname") ? str(in, "nickname") : "";
        }
        user.password = str(in, "password");
        user.corpId = str(in, "corp_id");
        user.id = mNextUserId++;
        mAccounts.put(user.id, user);
        JsonObject out = new JsonObject();
        out.addProperty("phone", user.phone);
        out.addProperty("email", user.email);
        return out.toString();
    }

    private String shareDevice(Account me, JsonObject in) throws ApiError {
        int deviceId = Integer.parseInt(str(in, "device_id"));
        if (!Integer.valueOf(ROLE_OWNER).equals(subscriptionsOf(me.id).get(deviceId))) {
            throw new ApiError(4001076, "not the device's admin");
        }
        Account target = findAccount(str(in, "user"));
        if (target == null) {
            throw new ApiError(4041011, "share target not registered");
        }
        long now = System.currentTimeMillis();
        JsonObject share = new JsonObject();
        share.addProperty("id", String.valueOf(mNextShareId++));
        share.addProperty("invite_code", UUID.randomUUID().toString().replace("-", ""));
        share.addProperty("from_id", me.id);
        share.addProperty("from_user", me.phone != null ? me.phone : me.email);
        share.addProperty("from_name", me.nickname);
        share.addProperty("user_id", target.id);
        share.addProperty("to_user", str(in, "user"));
        share.addProperty("to_name", target.nickname);
        share.addProperty("device_id", deviceId);
        share.addProperty("state", "pending");
        share.addProperty("gen_date", String.valueOf(now));
        share.addProperty("expire_date", String.valueOf(now + in.get("expire").getAsLong() * 1000));
        share.addProperty("share_mode", str(in, "mode"));
        mShares.put(str(share, "invite_code"), share);
        // the share notice (type 0, an invitation) to the target's app
        JsonObject notice = new JsonObject();
        notice.addProperty("device_id", deviceId);
        notice.addProperty("invite_code", str(share, "invite_code"));
        notice.addProperty("type", 0);
        // The notice is handed straight to the in-process XlinkAgent rather than pushed to the
        // target's app over the network as the real service does.
        XlinkAgent.getInstance().notifyUser(target.id, NOTIFY_SHARE, notice.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject out = new JsonObject();
        out.addProperty("invite_code", str(share, "invite_code"));
        return out.toString();
    }

    private String answerShare(Account me, String answer, JsonObject share) throws ApiError {
        String state = str(share, "state");
        if (answer.equals("cancel")) {
            if (share.get("from_id").getAsInt() != me.id) {
                throw new ApiError(4001076, "not the sharer");
            }
            if (state.equals("accept")) {
                subscriptionsOf(share.get("user_id").getAsInt()).remove(share.get("device_id").getAsInt());
            }
            share.addProperty("state", "cancel");
            return "";
        }
        if (share.get("user_id").getAsInt() != me.id) {
            throw new ApiError(4041011, "share not addressed to this user");
        }
        if (!state.equals("pending")) {
            throw new ApiError(4031008, "share is " + state);
        }
        if (System.currentTimeMillis() > Long.parseLong(str(share, "expire_date"))) {
            share.addProperty("state", "overtime");
            throw new ApiError(4031008, "share is overtime");
        }
        if (answer.equals("accept")) {
            subscriptionsOf(me.id).put(share.get("device_id").getAsInt(), ROLE_SHARED);
        }
        share.addProperty("state", answer);
        return "";
    }

    private JsonObject userInfo(Account user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(user.id));
        out.addProperty("nickname", user.nickname);
        out.addProperty("age", user.age);
        out.addProperty("phone", user.phone);
        out.addProperty("email", user.email);
        out.addProperty("avatar", user.avatar);
        out.addProperty("corp_id", user.corpId);
        out.addProperty("account", user.phone != null ? user.phone : user.email);
        out.add("tags", new JsonArray());
        return out;
    }

    /**
     * No SMS or mail is sent; the six-digit code is only stored for checkCode and for
     * getVerifyCode to read, where the real service delivers it to the phone or inbox.
     */
    private void sendCode(String account) {
        mVerifyCodes.put(account, String.format("%06d", mRandom.nextInt(1000000)));
    }

    private void checkCode(String account, String code) throws ApiError {
        String expected = mVerifyCodes.get(account);
        if (expected == null) {
            throw new ApiError(4001003, "verify code not found");
        }
        if (!expected.equals(code)) {
            throw new ApiError(4001004, "wrong verify code");
        }
        mVerifyCodes.remove(account);
    }

    private Account findAccount(String account) {
        for (Account user : mAccounts.values()) {
            if (account != null && (account.equals(user.phone) || account.equalsIgnoreCase(String.valueOf(user.email)))) {
                return user;
            }
        }
        return null;
    }

    private Account account(String id) throws ApiError {
        Account user = mAccounts.get(Integer.parseInt(id));
        if (user == null) {
            throw new ApiError(4041004, "user not found");
        }
        return user;
    }

    private JsonObject share(String inviteCode) throws ApiError {
        JsonObject share = mShares.get(inviteCode);
        if (share == null) {
            throw new ApiError(4041011, "share not found");
        }
        return share;
    }

    private Map<Integer, Integer> subscriptionsOf(int userId) {
        Map<Integer, Integer> subs = mSubscriptions.get(userId);
        if (subs == null) {
            subs = new LinkedHashMap<>();
            mSubscriptions.put(userId, subs);
        }
        return subs;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String str(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
