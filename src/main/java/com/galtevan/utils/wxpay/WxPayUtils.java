/*
 * Builds a payment order request as XML, plus the signature for the client pay call. Both go
 * through sign, which relies on TreeMap keeping keys in ascending order.
 */
package com.galtevan.utils.wxpay;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.utils.RandomUntil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付统一下单参数与签名
 */
public class WxPayUtils {
    public static final String APPID = "YOUR_WX_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String NOTIFY_URL = "YOUR_NOTIFY_URL";

    /**
     * 统一下单请求 xml, totalFee 单位为分
     */
    public static String jsonToXml(String body, String outTradeNo, String totalFee) {
        // The sorted keys also fix the XML order: appid, body, mch_id, nonce_str, notify_url,
        // out_trade_no, sign, spbill_create_ip, total_fee, trade_type.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", APPID);
        params.put("mch_id", MCH_ID);
        // An 8-digit random number followed by the current milliseconds.
        params.put("nonce_str", RandomUntil.getNum(10000000, 99999999) + "" + System.currentTimeMillis());
        params.put("body", body);
        params.put("out_trade_no", outTradeNo);
        params.put("total_fee", totalFee);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", NOTIFY_URL);
        params.put("trade_type", "APP");
        // The signature is computed before sign is added, so it never covers itself.
        params.put("sign", sign(params));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            xml.append("<").append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append(">");
        }
        return xml.append("</xml>").toString();
    }

    /**
     * 调起支付的二次签名 (统一下单返回的 xml 加 package、timestamp)
     */
    public static String getPaySign(JSONObject xml) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", xml.getString("appid"));
        // The pay call names the same values differently: mch_id goes as partnerid and prepay_id
        // as prepayid.
        params.put("partnerid", xml.getString("mch_id"));
        params.put("prepayid", xml.getString("prepay_id"));
        params.put("package", xml.getString("package"));
        params.put("noncestr", xml.getString("nonce_str"));
        params.put("timestamp", xml.getString("timestamp"));
        return sign(params);
    }

    private static String sign(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            // Joins each pair as key=value& in key order, then appends key= and API_KEY. For
            // example, {a=1, b=2} gives "a=1&b=2&key=" followed by the key.
            sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append("key=").append(API_KEY).toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as positive. %032X writes it as 32 uppercase hex digits,
            // restoring any leading zeros that BigInteger drops.
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }
}
