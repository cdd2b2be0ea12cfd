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
        server.route("/account/quickRegisterInfo", p -> quickRegisterInfo());
        server.route("/account/register", p -> register(server, p));
        server.route("/account/login", p -> login(server, p));
        server.route("/account/logout", p -> session(p, a -> {
            sessions.remove(p.get("token"));
            return answer(OK);
        }));
        server.route("/account/bindEmailInfo", p -> session(p, a -> withUser(answer(OK), a)));
        server.route("/account/bindEmail", p -> session(p, a -> {
            if (!p.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return answer(BAD_EMAIL);
            }
            a.email = p.get("email");
            return answer(OK);
        }));
        server.route("/account/unbindEmail", p -> session(p, a -> {
            if (!a.md5.equals(p.get("password"))) {
                return answer(WRONG_PASSWORD);
            }
            a.email = "";
            return answer(OK);
        }));
        server.route("/account/bindPhone", p -> session(p, a -> {
            if (!p.getOrDefault("mobile", "").matches("\\+?\\d{6,15}")) {
                return answer(BAD_MOBILE);
            }
            a.mobile = p.get("mobile");
            return answer(OK);
        }));
        server.route("/account/modifyPassword", p -> session(p, a -> {
            if (!a.md5.equals(p.get("oldPassword"))) {
                return answer(WRONG_PASSWORD);
            }
            if (!isMd5(p.get("newPassword"))) {
                return answer(BAD_PASSWORD);
            }
            a.md5 = p.get("newPassword");
            return answer(OK);
        }));
        server.route("/account/resetPassword", AccountApi::resetPassword);
        server.route("/account/bindIdCard", p -> session(p, a -> {
            String name = p.getOrDefault("realName", "").trim();
            if (name.isEmpty() || !validIdCard(p.getOrDefault("idCard", ""))) {
                return answer(BAD_ID_CARD);
            }
            a.realName = name;
            a.idCard = p.get("idCard");
            a.authStatus = 1;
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
    private static synchronized JSONObject session(Map<String, String> p, Call call) throws Exception {
        Account account = accounts.get(p.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (!account.userName.equals(sessions.get(p.get("token")))) {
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

    private static synchronized JSONObject register(CkServer server, Map<String, String> p) throws Exception {
        String name = p.getOrDefault("userName", "");
        if (!name.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
            return answer(BAD_NAME);
        }
        if (accounts.containsKey(name)) {
            return answer(NAME_TAKEN);
        }
        if (!isMd5(p.get("password"))) {
            return answer(BAD_PASSWORD);
        }
        Account account = new Account(name, p.get("password"));
        accounts.put(name, account);
        return loggedIn(server, account);
    }

    private static synchronized JSONObject login(CkServer server, Map<String, String> p) throws Exception {
        Account account = accounts.get(p.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (!account.md5.equals(p.get("password"))) {
            return answer(WRONG_PASSWORD);
        }
        return loggedIn(server, account);
    }

    private static synchronized JSONObject resetPassword(Map<String, String> p) throws Exception {
        Account account = accounts.get(p.get("userName"));
        if (account == null) {
            return answer(NO_ACCOUNT);
        }
        if (account.email.isEmpty() || !account.email.equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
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

    private static JSONObject withUser(JSONObject answer, Account a) throws Exception {
        return answer.put("user", new JSONObject().put("userName", a.userName).put("nickName", a.userName)
                .put("email", a.email).put("mobile", a.mobile).put("authStatus", a.authStatus)
                .put("authControl", a.authControl));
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
