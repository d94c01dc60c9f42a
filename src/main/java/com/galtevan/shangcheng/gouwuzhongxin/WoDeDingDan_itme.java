/*
 * Holds one order row as fifteen Strings copied from a row of the Table array, with a getter and a
 * setter for each field. The constructor takes every field positionally in the same order as the
 * getString calls in WoDeDingDan. Values are kept exactly as the server sent them, with no parsing
 * or conversion.
 */
package com.galtevan.shangcheng.gouwuzhongxin;

/**
 * 我的订单类
 */

public class WoDeDingDan_itme {


    /**
     * Id:id
     * ItemId:商品id
     * SpName:规则
     * GName:标题
     * ShopName:描述、商店名
     * Price:价钱
     * OrderTime:订单时间
     * Integral_price:所需积分
     * Number:件数
     * Pict_url:图片
     * OrderStatus:1待支付2待发货3配送中
     *FreightBillNo: 配送中为不是null、待发货是null
     * OrderNumber:订单编号
     * RowNumber:件数
     */

        private String RowNumber;
        /**
         * Order row id as text.
         */
        private String Id;
        private String ItemId;
        private String GName;
        private String ShopName;
        /**
         * Price text with no numeric parsing; the adapter shows it after "¥ ", so any formatting
         * from the server passes through unchanged.
         */
        private String Price;
        /**
         * Points text; the adapter shows it inside "(所需积分 …)".
         */
        private String Integral_price;
        /**
         * Quantity text; the adapter shows it after "×".
         */
        private String Number;
        /**
         * Image address handed to Glide as it stands.
         */
        private String Pict_url;
        /**
         * The row's own status from the server; the adapter chooses labels from WoDeDingDan.tpye
         * instead of from this field.
         */
        private String OrderStatus;
        private String OrderTime;
        private String ExpressNumber;
        private String OrderNumber;
        /**
         * Either an actual value or the four-letter text "null" when the server sent JSON null;
         * the adapter shows "待发货" for "null" and "配送中" otherwise.
         */
        private String FreightBillNo;
        /**
         * Shown by the adapter in the zhifu_SpName text.
         */
        private String SpName;

        /**
         * All fifteen parameters are Strings passed by position, so two swapped arguments still
         * compile and silently put values in the wrong fields; callers must keep this exact order.
         */
        public WoDeDingDan_itme(String RowNumber, String Id, String ItemId, String GName, String ShopName, String Price, String Integral_price, String Number, String Pict_url, String OrderStatus, String OrderTime, String ExpressNumber, String OrderNumber, String FreightBillNo, String SpName) {
            this.RowNumber = RowNumber;
            this.Id = Id;
            this.ItemId = ItemId;
            this.GName = GName;
            this.ShopName = ShopName;
            this.Price = Price;
            this.Integral_price = Integral_price;
            this.Number = Number;
            this.Pict_url = Pict_url;
            this.OrderStatus = OrderStatus;
            this.OrderTime = OrderTime;
            this.ExpressNumber = ExpressNumber;
            this.OrderNumber = OrderNumber;
            this.FreightBillNo = FreightBillNo;
            this.SpName = SpName;
        }

        public String getRowNumber() {
            return RowNumber;
        }

        public void setRowNumber(String RowNumber) {
            this.RowNumber = RowNumber;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String ItemId) {
            this.ItemId = ItemId;
        }

        public String getGName() {
            return GName;
        }

        public void setGName(String GName) {
            this.GName = GName;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        /**
         * Returns the stored text unchanged; the adapter adds the currency sign.
         */
        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getIntegral_price() {
            return Integral_price;
        }

        public void setIntegral_price(String Integral_price) {
            this.Integral_price = Integral_price;
        }

        public String getPict_url() {
            return Pict_url;
        }

        public void setPict_url(String Pict_url) {
            this.Pict_url = Pict_url;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String OrderTime) {
            this.OrderTime = OrderTime;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String OrderNumber) {
            this.OrderNumber = OrderNumber;
        }

        public String getExpressNumber() {
            return ExpressNumber;
        }

        public void setExpressNumber(String ExpressNumber) {
            this.ExpressNumber = ExpressNumber;
        }

        /**
         * The only field the adapter checks to decide the status label while tpye is "1".
         */
        public String getFreightBillNo() {
            return FreightBillNo;
        }

        public void setFreightBillNo(String FreightBillNo) {
            this.FreightBillNo = FreightBillNo;
        }

        public String getSpName() {
            return SpName;
        }

        public void setSpName(String SpName) {
            this.SpName = SpName;
        }
}
