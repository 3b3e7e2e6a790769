/*
 * Builds an Alipay app-pay request. buildOrderParamMap wraps the order fields as JSON in
 * biz_content beside fixed request fields. buildOrderParam and getSign then render that same map
 * through join: the first with URL-encoded values for the query, the second signing the unencoded
 * text with SignUtils.sign and URL-encoding the signature. Both rely on join sorting the keys, so
 * the signed text and the sent pairs list the same fields in the same order.
 */
package com.elvoria.shuju.utils.alipay;

import com.elvoria.shuju.enity.OrderInfo;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝订单串: the app pay parameters, the order string and its RSA signature.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(OrderInfo orderInfo, String appId) {
        Map<String, String> biz = new HashMap<>();
        biz.put("out_trade_no", orderInfo.getOut_trade_no());
        biz.put("subject", orderInfo.getSubject());
        biz.put("body", orderInfo.getBody());
        biz.put("total_amount", orderInfo.getTotal_amount());
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", new JSONObject(biz).toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA");
        // SimpleDateFormat uses the device's default time zone; Locale.CHINA only fixes the
        // formatting symbols.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=urlencoded(value)&... in key order
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" + the urlencoded RSA signature of key=value&... (key order, not encoded)
     */
    public static String getSign(Map<String, String> map, String rsaKey) {
        return "sign=" + encode(SignUtils.sign(join(map, false), rsaKey));
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Natural String order, e.g. app_id, biz_content, charset, method, sign_type, timestamp,
        // version, so the output never depends on HashMap iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Spaces become '+' and reserved characters are escaped, e.g. a body of a&b=c becomes
            // a%26b%3Dc, so a value cannot split the &-joined pairs.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
