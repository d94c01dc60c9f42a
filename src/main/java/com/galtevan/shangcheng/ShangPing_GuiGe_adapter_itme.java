/*
 * A plain data holder for one product entry, with fifteen String fields and one boolean that are
 * all filled by a single positional constructor and each read or replaced through its own getter
 * and setter. Values that look numeric, such as Price, Volume or Counts, are kept as text, so
 * nothing here parses, checks or computes them and callers must convert them themselves. No state
 * is shared between instances and no call order is required.
 */
package com.galtevan.shangcheng;

public class ShangPing_GuiGe_adapter_itme {
    private String Counts;
    private String GName;
    private String Integral_price;
    /**
     * IsSelection is a String that is separate from the boolean is_xuanzhong, and nothing in this
     * class keeps the two in step.
     */
    private String IsSelection;
    private String ItemId;
    private String MonthVolume;
    private String Number;
    private String OriginalPrice;
    private String Pict_url;
    /**
     * Price and OriginalPrice are both plain strings, so comparing or adding them needs a parse
     * that can fail on text that is not a number.
     */
    private String Price;
    private String PurchaseType;
    private String Residual;
    private String SpName;
    private String SpecId;
    private String Volume;
    private boolean is_xuanzhong;

    /**
     * Every argument but the last is a String, so two swapped arguments still compile and go into
     * the wrong fields without any error; the argument order must match this list exactly.
     */
    public ShangPing_GuiGe_adapter_itme(String counts, String GName, String integral_price, String isSelection, String itemId, String monthVolume, String number, String originalPrice, String pict_url, String price, String purchaseType, String residual, String spName, String specId, String volume, boolean is_xuanzhong) {
        // Most fields begin with a capital letter, so a bare assignment like this works because
        // the parameter differs only in case; GName and is_xuanzhong share their parameter's exact
        // name and need the this. prefix, without which the field would keep its default of null
        // or false.
        Counts = counts;
        this.GName = GName;
        Integral_price = integral_price;
        IsSelection = isSelection;
        ItemId = itemId;
        MonthVolume = monthVolume;
        Number = number;
        OriginalPrice = originalPrice;
        Pict_url = pict_url;
        Price = price;
        PurchaseType = purchaseType;
        Residual = residual;
        SpName = spName;
        SpecId = specId;
        Volume = volume;
        this.is_xuanzhong = is_xuanzhong;
    }

    public String getCounts() {
        return Counts;
    }

    public void setCounts(String counts) {
        Counts = counts;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getIntegral_price() {
        return Integral_price;
    }

    public void setIntegral_price(String integral_price) {
        Integral_price = integral_price;
    }

    public String getIsSelection() {
        return IsSelection;
    }

    public void setIsSelection(String isSelection) {
        IsSelection = isSelection;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getMonthVolume() {
        return MonthVolume;
    }

    public void setMonthVolume(String monthVolume) {
        MonthVolume = monthVolume;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getPict_url() {
        return Pict_url;
    }

    public void setPict_url(String pict_url) {
        Pict_url = pict_url;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPurchaseType() {
        return PurchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        PurchaseType = purchaseType;
    }

    public String getResidual() {
        return Residual;
    }

    public void setResidual(String residual) {
        Residual = residual;
    }

    public String getSpName() {
        return SpName;
    }

    public void setSpName(String spName) {
        SpName = spName;
    }

    public String getSpecId() {
        return SpecId;
    }

    public void setSpecId(String specId) {
        SpecId = specId;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    /**
     * The boolean accessor is named is_xuanzhong() rather than getIs_xuanzhong() or
     * isIs_xuanzhong(), so code that looks up accessors by their prefix will not find it.
     */
    public boolean is_xuanzhong() {
        return is_xuanzhong;
    }

    public void setIs_xuanzhong(boolean is_xuanzhong) {
        this.is_xuanzhong = is_xuanzhong;
    }
}
