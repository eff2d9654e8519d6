/*
 * Reads a listing's JSON into final fields in the constructor. Absent keys yield empty strings, so
 * only unparseable JSON throws JSONException.
 */
package mobi.quarador.music.standard.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, read from the billing service's JSON.
 */
public class SkuDetails {
    final String sku;
    public final String price;
    public final String currencyCode;
    public final String description;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        // The price is kept as the string the JSON holds and is not parsed into a number.
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
        description = o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + price + " " + currencyCode;
    }
}
