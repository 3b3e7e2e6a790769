/*
 * Copies the server's seven prepay fields, from appid to sign, into a WeChat PayReq and sends it
 * through the given IWXAPI; JSONObject.getString throws JSONException on a missing key, so the
 * request is sent only when every field is present.
 */
package com.elvoria.shuju.utils.wxpay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付: turns the server's prepay fields into a PayReq and hands it to WeChat.
 */
public class WxPayUtils {

    public static void wxPay(IWXAPI api, JSONObject android) throws JSONException {
        PayReq req = new PayReq();
        req.appId = android.getString("appid");
        req.partnerId = android.getString("partnerid");
        req.prepayId = android.getString("prepayid");
        req.packageValue = android.getString("package");
        req.nonceStr = android.getString("noncestr");
        req.timeStamp = android.getString("timestamp");
        req.sign = android.getString("sign");
        api.sendReq(req);
    }
}
