/*
 * Stores one shop product as nineteen plain strings, with a getter and setter for each. The record
 * implements Serializable, so it can be put in a Bundle or Intent extra. ShangPing_Adapter reads
 * the month volume, original price, price, name and picture fields to fill a product row. No value
 * is parsed or checked here, so empty or null strings reach the views exactly as given.
 */
package com.galtevan.shangcheng;

import java.io.Serializable;

public class ShangPing_Adapter_itme implements Serializable {

    private String RowNumber;
    private String Id;
    private String   SpName;
    private String   Pict_url;
    private String   Small_images;
    private String   OriginalPrice;
    private String   Price;
    private String   Integral_price;
    private String   Details_images;
    private String   Describe;

    private String   MonthVolume;
    private String   Volume;
    private String   Residual;
    private String   TotalNumber;


    private String   PurchaseType;
    private String   ShopId;
    private String   ShopName;
    private String   Free_shipment;
    private String   Freight;

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Shown unchanged as the product name in ShangPing_Adapter.
     */
    public String getSpName() {
        return SpName;
    }

    public void setSpName(String spName) {
        SpName = spName;
    }

    /**
     * Passed to Glide by ShangPing_Adapter as the picture to load into the row image.
     */
    public String getPict_url() {
        return Pict_url;
    }

    public void setPict_url(String pict_url) {
        Pict_url = pict_url;
    }

    public String getSmall_images() {
        return Small_images;
    }

    public void setSmall_images(String small_images) {
        Small_images = small_images;
    }

    /**
     * ShangPing_Adapter shows this value twice, each time prefixed with ¥.
     */
    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    /**
     * ShangPing_Adapter shows this value prefixed with ¥.
     */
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

    public String getDetails_images() {
        return Details_images;
    }

    public void setDetails_images(String details_images) {
        Details_images = details_images;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    /**
     * ShangPing_Adapter puts this value between the label's prefix and suffix text; for example
     * "5" becomes "热卖5件".
     */
    public String getMonthVolume() {
        return MonthVolume;
    }

    public void setMonthVolume(String monthVolume) {
        MonthVolume = monthVolume;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getResidual() {
        return Residual;
    }

    public void setResidual(String residual) {
        Residual = residual;
    }

    public String getTotalNumber() {
        return TotalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        TotalNumber = totalNumber;
    }

    public String getPurchaseType() {
        return PurchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        PurchaseType = purchaseType;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getFree_shipment() {
        return Free_shipment;
    }

    public void setFree_shipment(String free_shipment) {
        Free_shipment = free_shipment;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }


    /**
     * Parameter order differs from field order: id precedes spName and rowNumber, and residual
     * precedes volume. All parameters are Strings, so a swapped argument compiles without error
     * and fills the wrong field; callers must follow this order exactly.
     */
    public ShangPing_Adapter_itme(String id, String spName, String rowNumber, String pict_url, String small_images, String originalPrice, String price, String integral_price, String details_images, String describe, String monthVolume, String residual, String volume, String totalNumber, String purchaseType, String shopId, String shopName, String free_shipment, String freight) {
        Id = id;
        SpName = spName;
        RowNumber = rowNumber;
        Pict_url = pict_url;
        Small_images = small_images;
        OriginalPrice = originalPrice;
        Price = price;
        Integral_price = integral_price;
        Details_images = details_images;
        Describe = describe;
        MonthVolume = monthVolume;
        // Residual and Volume are assigned in the constructor's own order, not in their
        // declaration order.
        Residual = residual;
        Volume = volume;
        TotalNumber = totalNumber;
        PurchaseType = purchaseType;
        ShopId = shopId;
        ShopName = shopName;
        Free_shipment = free_shipment;
        Freight = freight;
    }
}
