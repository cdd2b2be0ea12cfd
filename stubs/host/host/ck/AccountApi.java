/*
 * Keeps CK accounts and login sessions in static maps and registers, through install, one route
 * per account call on a CkServer. Each session-bound route first goes through session, which
 * answers NO_ACCOUNT or NO_SESSION unless the request's token maps to its userName. Passwords are
 * compared as the 32-character lowercase md5 hex text that the request carries. Every method that
 * reads or changes the maps is synchronized on the class, and the calls passed to session run
 * inside its lock. Answers carry a result code and, after login or register, the user and session
 * objects built by withUser and loggedIn.
 */
package host.ck;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CK server's account calls (the ApiClient of com.ck.sdk.account): accounts with
 * md5 passwords, sessions, bound e-mail and mobile, real-name binding. Every answer is
 * {"result":{"resultCode":N}, "user":{...}, "session":{"token":...}}, 2000 meaning success.
 */
public final class AccountApi {
    public static final int OK = 2000, NAME_TAKEN = 2001, NO_ACCOUNT = 2002, WRONG_PASSWORD = 2003,
            NO_SESSION = 2004, BAD_NAME = 2005, BAD_PASSWORD = 2006, BAD_EMAIL = 2007, EMAIL_NOT_BOUND = 2008,
            BAD_MOBILE = 2009, BAD_ID_CARD = 2010;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();
    /** token -> user name */
    private static final Map<String, String> sessions = new HashMap<>();

    /** One CK account as the server keeps it. */
    public static final class Account {
        public final String userName;
        public String md5;
        public String email = "";
        public String mobile = "";
        /** 1 once an ID card is bound */
        public int authStatus;
        /** 0: no real name asked, 1: asked and may be skipped, 2: required; a new account's: the setting ck.authControl */
        public int authControl = Integer.getInteger("ck.authControl", 0);
        public String realName, idCard;
        /** the last mail sent to the bound e-mail (a reset password) */
        public String mail;

        Account(String userName, String md5) {
            this.userName = userName;
            this.md5 = md5;
        }
    }

    static void install(CkServer server) {
        server.route("/account/quickRegisterInfo", params -> quickRegisterInfo());
        server.route("/account/register", params -> register(server, params));
        server.route("/account/login", params -> login(server, params));
        server.route("/account/logout", params -> session(params, account -> {
            sessions.remove(params.get("token"));
            return answer(OK);
        }));
        server.route("/account/bindEmailInfo", params -> session(params, account -> withUser(answer(OK), account)));
        server.route("/account/bindEmail", params -> session(params, account -> {
            if (!params.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return answer(BAD_EMAIL);
            }
            account.email = params.get("email");
            return answer(OK);
        }));
        server.route("/account/unbindEmail", params -> session(params, account -> {
            if (!account.md5.equals(params.get("password"))) {
                return answer(WRONG_PASSWORD);
            }
            account.email = "";
            return answer(OK);
        }));
        server.route("/account/bindPhone", params -> session(params, account -> {
            if (!params.getOrDefault("mobile", "").matches("\\+?\\d{6,15}")) {
                return answer(BAD_MOBILE);
            }
            account.mobile = params.get("mobile");
            return answer(OK);
        }));
        server.route("/account/modifyPassword", params -> session(params, account -> {
            if (!account.md5.equals(params.get("oldPassword"))) {
                return answer(WRONG_PASSWORD);
            }
            if (!isMd5(params.get("newPassword"))) {
                return answer(BAD_PASSWORD);
            }
            account.md5 = params.get("newPassword");
            return answer(OK);
        }));
        server.route("/account/resetPassword", AccountApi::resetPassword);
        server.route("/account/bindIdCard", params -> session(params, account -> {
            String name = params.getOrDefault("realName", "").trim();
            if (name.isEmpty() || !validIdCard(params.getOrDefault("idCard", ""))) {
                return answer(BAD_ID_CARD);
            }
            account.realName = name;
            account.idCard = params.get("idCard");
            account.authStatus = 1;
            return answer(OK);
        }));
    }

    /** An account as if registered earlier (tests set its e-mail or real-name control). */
    public static synchronized Account add(String userName, String password) {
        Account account = new Account(userName, md5(password));
        accounts.put(userName, account);
        return account;
    }

    public static synchronized Account account(String userName) {
        return accounts.get(userName);
    }

    private interface Call {
        JSONObject answer(Account account) throws Exception;
    }

    /** Runs the call for the account whose session the request names. */
    private static synchronized JSONObject session(Map<String, String> params, Call call) throws Exception {
        Account account = accounts.get(params.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (!account.userName.equals(sessions.get(params.get("token")))) {
            return answer(NO_SESSION);
        }
        return call.answer(account);
    }

    private static synchronized JSONObject quickRegisterInfo() throws Exception {
        String name;
        do {
            name = "ck" + (100000 + RANDOM.nextInt(900000));
        } while (accounts.containsKey(name));
        JSONObject user = new JSONObject().put("userName", name).put("password", randomPassword());
        return answer(OK).put("user", user);
    }

    private static synchronized JSONObject register(CkServer server, Map<String, String> params) throws Exception {
        String name = params.getOrDefault("userName", "");
        if (!name.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
            return answer(BAD_NAME);
        }
        if (accounts.containsKey(name)) {
            return answer(NAME_TAKEN);
        }
        if (!isMd5(params.get("password"))) {
            return answer(BAD_PASSWORD);
        }
        Account account = new Account(name, params.get("password"));
        accounts.put(name, account);
        return loggedIn(server, account);
    }

    private static synchronized JSONObject login(CkServer server, Map<String, String> params) throws Exception {
        Account account = accounts.get(params.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (!account.md5.equals(params.get("password"))) {
            return answer(WRONG_PASSWORD);
        }
        return loggedIn(server, account);
    }

    private static synchronized JSONObject resetPassword(Map<String, String> params) throws Exception {
        Account account = accounts.get(params.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (account.email.isEmpty() || !account.email.equalsIgnoreCase(params.getOrDefault("email", "").trim())) {
            return answer(EMAIL_NOT_BOUND);
        }
        String password = randomPassword();
        account.md5 = md5(password);
        account.mail = "Your new password: " + password;
        return answer(OK);
    }

    private static JSONObject loggedIn(CkServer server, Account account) throws Exception {
        String token = server.newToken(account.userName);
        sessions.put(token, account.userName);
        return withUser(answer(OK), account).put("session", new JSONObject().put("token", token));
    }

    private static JSONObject withUser(JSONObject answer, Account account) throws Exception {
        return answer.put("user", new JSONObject().put("userName", account.userName).put("nickName", account.userName)
                .put("email", account.email).put("mobile", account.mobile).put("authStatus", account.authStatus)
                .put("authControl", account.authControl));
    }

    private static JSONObject answer(int code) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("resultCode", code));
    }

    private static boolean isMd5(String text) {
        return text != null && text.matches("[0-9a-f]{32}");
    }

    /** Chinese resident ID: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(32)));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
