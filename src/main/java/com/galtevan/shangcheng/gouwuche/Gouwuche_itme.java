/*
 * Holds one cart entry as plain fields, nearly all Strings, plus a selected flag. The cart adapter
 * parses Counts as an int, Price as a float and Integral_price as an int. Of these fields it
 * changes only Counts and Is_xuanzhong, writing Counts back as a decimal string.
 */
package com.galtevan.shangcheng.gouwuche;

public class Gouwuche_itme {
    private String ItemId;
    private String SpecId;
    private String SpName;
    private String Pict_url;
    /**
     * Quantity as text; the adapter parses it with Integer.parseInt and rewrites it as a decimal
     * string, or "1" after a parse failure.
     */
    private String Counts;
    private String OriginalPrice;
    /**
     * Unit price as text, read with Float.parseFloat and multiplied by Counts for the amount.
     */
    private String Price;
    /**
     * Points per unit as text, read with Integer.parseInt and multiplied by Counts.
     */
    private String Integral_price;
    private String PurchaseType;
    private String ShopName;
    private String Lntegral;
    private String Freight;
    private String GName;
    private String ShopId;
    /**
     * Selected state, read and toggled by the adapter to decide which rows count towards the
     * totals.
     */
    private boolean Is_xuanzhong;

    /**
     * Takes 15 arguments and stores each unchanged, so callers must pass them in exactly this
     * order, all but the last as Strings.
     */
    public Gouwuche_itme(String itemId, String specId, String spName, String pict_url, String counts, String originalPrice, String price, String integral_price, String purchaseType, String shopName, String lntegral, String freight, String GName, String shopId, boolean is_xuanzhong) {
        ItemId = itemId;
        SpecId = specId;
        SpName = spName;
        Pict_url = pict_url;
        Counts = counts;
        OriginalPrice = originalPrice;
        Price = price;
        Integral_price = integral_price;
        PurchaseType = purchaseType;
        ShopName = shopName;
        Lntegral = lntegral;
        Freight = freight;
        this.GName = GName;
        ShopId = shopId;
        Is_xuanzhong = is_xuanzhong;
    }

    /**
     * Read by every total recalculation in the adapter; it also decides whether the row's delete
     * icon is shown.
     */
    public boolean is_xuanzhong() {
        return Is_xuanzhong;
    }

    public void setIs_xuanzhong(boolean is_xuanzhong) {
        Is_xuanzhong = is_xuanzhong;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getSpecId() {
        return SpecId;
    }

    public void setSpecId(String specId) {
        SpecId = specId;
    }

    public String getSpName() {
        return SpName;
    }

    public void setSpName(String spName) {
        SpName = spName;
    }

    public String getPict_url() {
        return Pict_url;
    }

    public void setPict_url(String pict_url) {
        Pict_url = pict_url;
    }

    public String getCounts() {
        return Counts;
    }

    public void setCounts(String counts) {
        Counts = counts;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getIntegral_price() {
        return Integral_price;
    }

    public void setIntegral_price(String integral_price) {
        Integral_price = integral_price;
    }

    public String getPurchaseType() {
        return PurchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        PurchaseType = purchaseType;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getLntegral() {
        return Lntegral;
    }

    public void setLntegral(String lntegral) {
        Lntegral = lntegral;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }
}
