package host.ck;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CK server's pay calls, installed into CkServer: the app's pay codes (store
 * product per game product), orders placed by the Google Play plugin, and the verification of a
 * Google Play purchase sent to the order's callback URL. The purchase's signature is checked as the
 * billing stand-in makes it (a SHA-256 digest of the purchase JSON).
 */
public final class PayApi {
    private static final String GOOGLE_PLAY_CALLBACK = "/netpay/callback/googleplay/1.3.0/";
    private static final int PAY_TYPE_GOOGLE_PLAY = 141;
    /** game product id -> store product id (pay code) */
    private static final Map<String, String> payCodes = new LinkedHashMap<>();
    /** order id -> store product id the order was placed for */
    private static final Map<String, String> orders = new LinkedHashMap<>();
    private static int orderCount;

    private PayApi() {
    }

    static void install(CkServer server) {
        server.route("/pay/order", PayApi::order);
        server.route(GOOGLE_PLAY_CALLBACK, PayApi::verifyGooglePlay);
        server.route("/ck/online/app/init", PayApi::appInit);
        setPayCode("gem1", "com.jalvalia.mississippi.gem1");
    }

    /** The store product the app sells for a game product. */
    public static synchronized void setPayCode(String productId, String payCode) {
        payCodes.put(productId, payCode);
    }

    /** An order that reaches the server from elsewhere (e.g. late). */
    public static synchronized void addOrder(String orderId, String payCode) {
        orders.put(orderId, payCode);
    }

    public static synchronized void reset() {
        payCodes.clear();
        orders.clear();
    }

    /** A new order; its pay code is empty when the product has none. */
    private static synchronized JSONObject order(Map<String, String> params) throws Exception {
        String productId = params.get("productId");
        if (productId == null || productId.isEmpty()) {
            return CkServer.error(1, "productId is empty");
        }
        String orderId = "CK" + params.get("ckAppId") + "-" + (++orderCount);
        String payCode = payCodes.getOrDefault(productId, "");
        orders.put(orderId, payCode);
        return CkServer.ok(new JSONObject().put("orderId", orderId).put("payCode", payCode)
                .put("callBackUrl", params.getOrDefault("notifyUrl", "")));
    }

    /**
     * Checks a purchase against its order: -1 while the order is unknown here (the client asks
     * again), 0 when the signature and product match.
     */
    private static synchronized JSONObject verifyGooglePlay(Map<String, String> params) throws Exception {
        String validation = params.getOrDefault("validation", "");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(validation.getBytes(StandardCharsets.UTF_8));
        if (!Base64.getEncoder().encodeToString(digest).equals(params.get("sign"))) {
            return CkServer.error(1, "sign error");
        }
        JSONObject purchase = new JSONObject(validation);
        String orderId = purchase.optString("developerPayload").split(";")[0];
        String payCode = orders.get(orderId);
        if (payCode == null) {
            return CkServer.error(-1, "order " + orderId + " not known yet");
        }
        if (!payCode.equals(purchase.optString("productId"))) {
            return CkServer.error(2, "product does not match order " + orderId);
        }
        return CkServer.ok(null);
    }

    /** The app's settings for a pay type; with isPayCode=1 the pay-code list. */
    private static synchronized JSONObject appInit(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject();
        if (!String.valueOf(PAY_TYPE_GOOGLE_PLAY).equals(params.get("payType")) || payCodes.isEmpty()) {
            return answer.put("result", new JSONObject().put("code", 1).put("msg", "no pay codes for pay type " + params.get("payType")));
        }
        answer.put("result", new JSONObject().put("code", 0));
        if ("1".equals(params.get("isPayCode"))) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> e : payCodes.entrySet()) {
                list.put(new JSONObject().put("productid", e.getKey()).put("payCode", e.getValue()));
            }
            answer.put("payCode", list);
        }
        return answer;
    }
}
