/*
 * Describes one purchasable heart pack; the constructor fixes the USD price and heart count, while
 * currency, local price and the purchasing flag are filled in later.
 */
package mobi.quarador.music.standard.domain;

public final class PurchaseBean {

    public String description;
    public String priceUSD;
    public String productName;
    public int hearts;

    public String currency;
    public String localPrice;

    public boolean purchasing;

    public PurchaseBean(String description, String priceUSD, String productName, int hearts) {
        this.description = description;
        this.priceUSD = priceUSD;
        this.productName = productName;
        this.hearts = hearts;
    }

    @Override
    public String toString() {
        return "PurchaseBean{" +
                "description='" + description + '\'' +
                ", priceUSD='" + priceUSD + '\'' +
                ", productName='" + productName + '\'' +
                ", hearts=" + hearts +
                ", currency='" + currency + '\'' +
                ", localPrice='" + localPrice + '\'' +
                ", purchasing=" + purchasing +
                '}';
    }

    public void setLocalPrice(String localPrice) {
        // Removes the first "NT" in the string, for example "NT$30" becomes "$30". A null argument
        // throws NullPointerException.
        this.localPrice = localPrice.replaceFirst("NT", "");
    }
}
