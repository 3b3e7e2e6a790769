// Stand-in for the Alipay SDK's PayTask (not served by any registry). Nothing is paid here: it reads
// the signed order string and answers "not paid" for that order, unless a test's own call to
// setAnswerPaid(true) makes it answer "9000" (the app's signature check of the answer still decides).
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean answerPaid = false;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * The Alipay SDK's payV2 hands the order to Alipay for the user to pay and waits for the
     * outcome. This stub opens nothing and ignores showLoading and the activity. It returns an
     * answer built from the order string, with an empty sign.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> order = new HashMap<>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        String outTradeNo = "";
        String totalAmount = "";
        boolean valid = order.containsKey("app_id") && order.containsKey("sign");
        try {
            JSONObject biz = new JSONObject(order.containsKey("biz_content") ? order.get("biz_content") : "");
            outTradeNo = biz.optString("out_trade_no");
            totalAmount = biz.optString("total_amount");
        } catch (JSONException e) {
            valid = false;
        }

        Map<String, String> result = new HashMap<>();
        JSONObject response = new JSONObject();
        try {
            if (!valid) {
                result.put("resultStatus", "4001");
                result.put("memo", "订单参数错误");
                response.put("code", "40002").put("msg", "Invalid Arguments");
            } else if (answerPaid) {
                result.put("resultStatus", "9000");
                result.put("memo", "");
                response.put("code", "10000").put("msg", "Success");
            } else {
                result.put("resultStatus", "6001");
                result.put("memo", "用户中途取消");
                response.put("code", "40004").put("msg", "Business Failed");
            }
            response.put("app_id", order.get("app_id"))
                    .put("out_trade_no", outTradeNo)
                    .put("total_amount", totalAmount);
            result.put("result", new JSONObject()
                    .put("alipay_trade_app_pay_response", response)
                    .put("sign", "").toString());
        } catch (JSONException e) {
            result.put("result", "");
        }
        return result;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
