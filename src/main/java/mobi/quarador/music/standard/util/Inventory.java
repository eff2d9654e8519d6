package mobi.quarador.music.standard.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Product listings and owned purchases, by product id, as a query returned them.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, PurchaseOrder> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public PurchaseOrder getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
