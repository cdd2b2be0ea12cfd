package host.ck;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CK server's third-party login (/user/login with sdk fb, google, twitter or
 * weixin). It cannot ask Facebook, Google, Twitter or WeChat, so it checks that the verify info is
 * well-formed and consistent, then finds or creates the CK account bound to (sdk, user id): a new
 * one gets a generated name and password (an AccountApi account, so the player can log in with it)
 * and only then is ckPass answered. WeChat's user id is derived from the sign-in code; it is
 * answered as wxuid, which a later "autoLogin" sends instead of a code.
 */
final class ThirdLogin {
    static final int BAD_SDK = 1000, NO_USER_ID = 1001, NO_TOKEN = 1002, NO_CODE = 1003, UNKNOWN_WX_USER = 1004;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** "sdk/user id" -> CK account name */
    private static final Map<String, String> bound = new HashMap<>();

    private ThirdLogin() {
    }

    static synchronized JSONObject login(CkServer server, Map<String, String> params) throws Exception {
        String sdk = params.get("sdk");
        JSONObject verify = new JSONObject(params.getOrDefault("verifyInfo", "{}"));
        String userId;
        switch (sdk) {
            case "fb":
            case "google":
                userId = verify.optString("userId");
                if (verify.optString("token").isEmpty()) {
                    return CkServer.error(NO_TOKEN, sdk + " token is empty");
                }
                break;
            case "twitter":
                userId = verify.optString("userId");
                if (!verify.optString("authToken").matches("token=[^,]+,secret=.+")) {
                    return CkServer.error(NO_TOKEN, "twitter authToken is not token=...,secret=...");
                }
                if (!userId.equals(verify.optString("id"))) {
                    return CkServer.error(NO_USER_ID, "twitter id and userId differ");
                }
                break;
            case "weixin":
                if ("autoLogin".equals(verify.optString("wxLoginType"))) {
                    userId = verify.optString("wxuid");
                    if (!bound.containsKey(sdk + "/" + userId)) {
                        return CkServer.error(UNKNOWN_WX_USER, "unknown weixin user, sign in with WeChat again");
                    }
                } else {
                    String code = verify.optString("code");
                    if (code.isEmpty()) {
                        return CkServer.error(NO_CODE, "weixin code is empty");
                    }
                    userId = "o" + AccountApi.md5(code).substring(0, 27);
                }
                break;
            default:
                return CkServer.error(BAD_SDK, "unknown login type");
        }
        if (userId.isEmpty() || userId.equals("0")) {
            return CkServer.error(NO_USER_ID, "userId is empty");
        }
        JSONObject result = new JSONObject();
        String name = bound.get(sdk + "/" + userId);
        if (name == null) {
            do {
                name = sdk + (100000 + RANDOM.nextInt(900000));
            } while (AccountApi.account(name) != null);
            String password = AccountApi.randomPassword();
            AccountApi.add(name, password);
            bound.put(sdk + "/" + userId, name);
            result.put("ckPass", password);
        }
        String uid = server.uidFor(params.get("ckAppId"), sdk, userId);
        result.put("uid", uid).put("token", server.newToken(uid)).put("ckAccount", name);
        if (sdk.equals("weixin")) {
            result.put("wxuid", userId);
        }
        return CkServer.ok(result);
    }
}
