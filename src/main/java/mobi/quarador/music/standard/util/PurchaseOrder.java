/*
 * Parses a purchase's JSON once, in the constructor, into final fields, keeping the raw JSON and
 * its signature alongside. Absent keys become empty strings, 0 or false rather than errors, so
 * only malformed JSON throws.
 */
package mobi.quarador.music.standard.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its signed JSON), owned until consumed.
 */
public class PurchaseOrder {
    final String itemType;
    public final String orderId;
    public final String productId;
    public final long purchaseTime;
    public final String purchaseToken;
    public final boolean autoRenewing;
    final String originalJson;
    final String signature;

    PurchaseOrder(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        // The "token" key wins. When it is absent, the value falls back to "purchaseToken", and
        // then to an empty string.
        purchaseToken = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "PurchaseOrder(type:" + itemType + "):" + originalJson;
    }
}
