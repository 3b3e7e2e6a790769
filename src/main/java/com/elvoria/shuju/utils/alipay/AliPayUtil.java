/*
 * Builds the signed order string for an Alipay payment. Order parameters are built from an
 * OrderInfo and the app ID, and a signing key is read from the app file "db" and AES-decrypted.
 * The signature computed over the parameters is appended after an ampersand.
 */
package com.elvoria.shuju.utils.alipay;

import android.content.Context;

import com.elvoria.shuju.enity.OrderInfo;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;

import java.util.Map;

public class AliPayUtil {
    public static String getOrderInfo(OrderInfo orderInfo, Context context) {
        String orderInfoStr = "";
        try {
            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderInfo, "YOUR_ALIPAY_APP_ID");
            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
            String encrypt_key = CryptLib.aesDecrypt(Helper.readFile(context, "db"), "YOUR_AES_KEY");
            String sign = OrderInfoUtil2_0.getSign(params, encrypt_key);
            orderInfoStr = orderParam + "&" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays an empty string if any step above throws, so callers must treat an empty result as
        // failure.
        return orderInfoStr;
    }
}
