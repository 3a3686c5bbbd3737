// Part of the stand-in for the app's servers (stubs/server): users, SMS codes, login, registration, recovery, binding, profile.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;
import com.calbedor.jike.server.NewsServer.Session;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The accounts: users by login name or phone, with the password as the app sends it, third-party
 * accounts, nicknames and avatars; the SMS gateway's codes (per phone and purpose, printed, and
 * readable by tests through {@link #lastCode}); and which user each session has logged in.
 * Errors are the codes BaseParse.ErrorHint names: 0014 phone taken, 0015 wrong code, 0016 wrong
 * password, 0017 no such user, 0027 not a phone number.
 */
public class AccountHandlers {

    /** Code purposes of AA1001: SMS login, register, recovery, binding. */
    public static final int SMS_LOGIN = 1, REGISTER = 2, RECOVER = 4, BIND = 5;

    public static class User {
        public final String userid;
        public final String loginname;
        /** Null for a third-party account that has no phone bound yet. */
        public volatile String phone;
        /** As the app sent it; null when the account was made without one. */
        public volatile String password;
        public volatile String nickname = "";
        /** Base64 picture. */
        public volatile String headimg = "";

        User(String userid, String loginname) {
            this.userid = userid;
            this.loginname = loginname;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();

    public AccountHandlers(NewsServer server) {
    }

    /** The user whose login name, or else whose phone, is the given name; null if none. */
    public User user(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        User u = users.get(name);
        if (u != null) {
            return u;
        }
        for (User each : users.values()) {
            if (name.equals(each.phone)) {
                return each;
            }
        }
        return null;
    }

    public boolean exists(String loginname) {
        return user(loginname) != null;
    }

    /** Creates a phone account (login name = phone), as AC1005 does. */
    public synchronized User register(String phone, String password) {
        if (exists(phone)) {
            throw new ApiError("0014");
        }
        User u = new User(String.valueOf(ids.incrementAndGet()), phone);
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    /** The last SMS code sent to a phone, or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The login name the session has logged in, or null. */
    public String loggedIn(Session session) {
        return logins.get(session.token);
    }

    private User known(String name) {
        User u = user(name);
        if (u == null) {
            throw new ApiError("0017");
        }
        return u;
    }

    private boolean codeMatches(String phone, int type, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone + "#" + type));
    }

    /** Checks the code and uses it up. */
    private void useCode(String phone, int type, String code) {
        if (!codeMatches(phone, type, code)) {
            throw new ApiError("0015");
        }
        codes.remove(phone + "#" + type);
    }

    private JSONObject login(Call c, User u) throws Exception {
        logins.put(c.session.token, u.loginname);
        return new JSONObject().put("userid", u.userid).put("loginname", u.loginname);
    }

    /** SMS code {type, device: phone}: six digits kept per phone and type. */
    public Object AA1001(Call c) throws Exception {
        String phone = c.body.optString("device");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError("0027");
        }
        int type = c.body.optInt("type");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        System.out.println("SMS to " + phone + " (type " + type + "): " + code);
        return "true";
    }

    /** Is the phone {message} registered: "true" or "false". */
    public Object AC1001(Call c) throws Exception {
        return String.valueOf(exists(c.body.optString("message")));
    }

    /** Log in {loginname, logintype, password}. */
    public Object AC1002(Call c) throws Exception {
        User u = known(c.body.optString("loginname"));
        if (u.password == null || !u.password.equals(c.body.optString("password"))) {
            throw new ApiError("0016");
        }
        return login(c, u);
    }

    /** SMS login {phone, code}; a new phone gets an account without password. */
    public Object AC1004(Call c) throws Exception {
        String phone = c.body.optString("phone");
        useCode(phone, SMS_LOGIN, c.body.optString("code"));
        User u;
        synchronized (this) {
            u = exists(phone) ? user(phone) : register(phone, null);
        }
        return login(c, u).put("token", c.session.token).put("phone", u.phone);
    }

    /** Register {loginname: phone, logintype, validnum, password}. */
    public Object AC1005(Call c) throws Exception {
        String phone = c.body.optString("loginname");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError("0027");
        }
        if (exists(phone)) {
            throw new ApiError("0014");
        }
        useCode(phone, REGISTER, c.body.optString("validnum"));
        return login(c, register(phone, c.body.optString("password")));
    }

    /** Third-party login {authType, authcode, authname, authimg}: the account is made on first use. */
    public Object AC1006(Call c) throws Exception {
        String authcode = c.body.optString("authcode");
        if (authcode.isEmpty()) {
            throw new ApiError("0018");
        }
        User u;
        synchronized (this) {
            u = users.get(authcode);
            if (u == null) {
                u = new User(String.valueOf(ids.incrementAndGet()), authcode);
                u.nickname = c.body.optString("authname");
                u.headimg = c.body.optString("authimg");
                users.put(authcode, u);
            }
        }
        return login(c, u);
    }

    /** Log out {loginname}. */
    public Object AC1007(Call c) throws Exception {
        known(c.body.optString("loginname"));
        logins.remove(c.session.token);
        return "true";
    }

    /** Set nickname {loginname, nickname}. */
    public Object AC1008(Call c) throws Exception {
        known(c.body.optString("loginname")).nickname = c.body.optString("nickname");
        return "true";
    }

    /** Set avatar {loginname, headimg: Base64}. */
    public Object AC1009(Call c) throws Exception {
        known(c.body.optString("loginname")).headimg = c.body.optString("headimg");
        return "true";
    }

    /** New password {loginname, type: 2, password, phonecode}, with the recovery code sent to that phone. */
    public Object AC1010(Call c) throws Exception {
        String name = c.body.optString("loginname");
        User u = known(name);
        if (c.body.optInt("type") != 2) {
            throw new ApiError("0018");
        }
        useCode(u.phone == null ? name : u.phone, RECOVER, c.body.optString("phonecode"));
        u.password = c.body.optString("password");
        return "true";
    }

    /** Bind a phone {loginname, phone, code} to an account. */
    public Object AC1011(Call c) throws Exception {
        User u = known(c.body.optString("loginname"));
        String phone = c.body.optString("phone");
        synchronized (this) {
            User holder = user(phone);
            if (holder != null && holder != u) {
                throw new ApiError("0014");
            }
            useCode(phone, BIND, c.body.optString("code"));
            u.phone = phone;
        }
        return "true";
    }

    /** Nickname {loginname}. */
    public Object AC1013(Call c) throws Exception {
        return new JSONObject().put("nickname", known(c.body.optString("loginname")).nickname);
    }

    /** Avatar {loginname}. */
    public Object AC1014(Call c) throws Exception {
        return new JSONObject().put("headimg", known(c.body.optString("loginname")).headimg);
    }

    /** Is the code right {phonecode, phone, type}: "true" or "false"; the code stays for AC1010. */
    public Object AC1015(Call c) throws Exception {
        return String.valueOf(codeMatches(c.body.optString("phone"), c.body.optInt("type"),
                c.body.optString("phonecode")));
    }
}
