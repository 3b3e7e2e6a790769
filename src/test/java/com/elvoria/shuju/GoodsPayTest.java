/*
 * Exercises goods listing and payment through Robolectric against a TestServer seeded with one
 * user and three goods, two of them in category 3. The helpers log in through Api and wait for a
 * session cookie, open PayActivity with or without a goods extra, and fetch the first order of the
 * user's list. The tests then check the category grid, the order each pay button records for
 * Alipay and WeChat, the pay screen's guards and checkbox choice, and the signed order string with
 * PayResult parsing.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvoria.shuju.activity.GoodListDetailActivity;
import com.elvoria.shuju.activity.LogoinActivity;
import com.elvoria.shuju.activity.PayActivity;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.enity.AllGoodsEnity;
import com.elvoria.shuju.enity.GoodDetailEnity;
import com.elvoria.shuju.enity.OrderInfo;
import com.elvoria.shuju.enity.PayResult;
import com.elvoria.shuju.utils.Base642;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.alipay.AliPayUtil;
import com.elvoria.shuju.utils.alipay.RSASignature;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

/** Goods of a category, pay, and the order string and pay result beneath them. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPayTest {
    @Rule
    public TestServer server = new TestServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PayTask's answer is set through a static call, so it is reset to unpaid before every
        // test; the pay test later switches it to paid.
        PayTask.setAnswerPaid(false);
        server.start("{'users':[{'email':'a@b.c','password':'pw','port':'1','passwd':'p','enable':'1'}],'goods':["
                + "{'id':'7','category':'3','title':'G7','marketprice':'10','description':'D7'},"
                + "{'id':'8','category':'3','title':'G8','marketprice':'25','description':'D8'},"
                + "{'id':'9','category':'4','title':'G9','marketprice':'5','description':'D9'}]}");
    }

    static void login() throws Exception {
        // The callback is null, so completion is seen only through the cookie store: the wait ends
        // once the server's login reply has left a cookie.
        Api.getInstance().login(RuntimeEnvironment.getApplication(), 1, "a@b.c", "pw", null);
        TestServer.await(() -> !NoHttp.getCookieManager().getCookieStore().getCookies().isEmpty());
    }

    private PayActivity pay(boolean goods) {
        Intent intent = new Intent(app, PayActivity.class);
        if (goods) {
            // The goods travel under the extra key googbean; without it PayActivity has no order
            // to pay.
            intent.putExtra("googbean", new Gson().fromJson("{'id':'7','title':'G7','marketprice':'10','description':'D7'}",
                    GoodDetailEnity.class));
        }
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private JSONObject lastOrder() throws Exception {
        final JSONObject[] got = new JSONObject[1];
        // Only onSucceed stores the reply, so the wait ends when the order list arrives; the first
        // entry of data.list is what the tests treat as the order just made.
        Api.getInstance().getMyOrder(app, 1, 99, 1, new BaseCallBack2() {
            public void onStart(int id) {
            }

            public void onFinish(int id) {
            }

            public void onSucceed(int id, JSONObject o) {
                got[0] = o;
            }

            public void onFailed(int id, JSONObject o) {
            }
        });
        TestServer.await(() -> got[0] != null);
        return got[0].getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryGoodsShownAndTapOpensPay() throws Exception {
        Intent intent = new Intent(app, GoodListDetailActivity.class).putExtra(GoodListDetailActivity.CATEGORY_ID, "3");
        GoodListDetailActivity list = Robolectric.buildActivity(GoodListDetailActivity.class, intent).setup().get();
        RecyclerView grid = list.findViewById(R.id.goodListView);
        // Waits for both the adapter and the laid-out rows, since the goods arrive from the server
        // after setup; G9, in category 4, must not appear.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals("G7", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals("25元", text(grid.getChildAt(1), R.id.tv_sale));

        grid.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G8", ((AllGoodsEnity.DataBean.GoodsBean) next.getSerializableExtra("googbean")).getTitle());
    }

    /** The second pay is answered paid, but its answer is unsigned. */
    @Test
    public void payMakesUnpaidOrdersByAlipayAndWeChat() throws Exception {
        login();
        PayActivity pay = pay(true);
        View v = pay.findViewById(R.id.rl_root);
        assertEquals("G7 ￥10 D7", text(v, R.id.tv_name) + " " + text(v, R.id.tv_price) + " " + text(v, R.id.tv_content));

        pay.findViewById(R.id.bt_pay).performClick();
        // With PayTask answering unpaid the payment fails, yet an Alipay order with status 0 is
        // already recorded.
        TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = lastOrder();
        assertEquals("G7 支付宝 0", order.getString("title") + " " + order.getString("paytypename") + " " + order.getString("status"));
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.bt_pay).performClick();
        // A toast count of two shows the second attempt also ended in the failure toast, since a
        // paid answer without a valid signature is not accepted, and no activity is started.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the WeChat row selects WeChat, so the next pay records a 微信 order and sends a
        // PayReq whose prepayId starts with wx.
        pay.findViewById(R.id.rl_wxpay).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        assertEquals("微信", lastOrder().getString("paytypename"));
        // wxApi is PayActivity's private field, read by reflection; its WXApi records the last
        // request sent.
        PayReq req = (PayReq) ((WXAPIFactory.WXApi) ReflectionHelpers.getField(pay, "wxApi")).getLastReq();
        assertTrue(req.prepayId.startsWith("wx"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payWithoutGoodsOrSessionAndExclusiveChoice() throws Exception {
        // Without the googbean extra PayActivity finishes during setup with the 订单无效 toast.
        assertTrue(pay(false).isFinishing());
        assertEquals("订单无效", ShadowToast.getTextOfLatestToast());

        PayActivity pay = pay(true);
        CheckBox ali = pay.findViewById(R.id.cb_alipay);
        CheckBox wx = pay.findViewById(R.id.cb_wxpay);
        // Selecting one method clears the other, and a row click toggles its own box, so the third
        // click leaves neither method checked.
        pay.findViewById(R.id.rl_wxpay).performClick();
        assertTrue(wx.isChecked() && !ali.isChecked());
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());
        pay.findViewById(R.id.rl_alipay).performClick();
        assertTrue(!ali.isChecked() && !wx.isChecked());
        pay.findViewById(R.id.rl_alipay).performClick();

        pay.findViewById(R.id.bt_pay).performClick();
        // No login happened in this test, so paying shows 您尚未登录, opens LogoinActivity and finishes
        // the pay screen.
        TestServer.await(() -> "您尚未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LogoinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderStringSignedWithTheAssetKeyAndPayResultRead() throws Exception {
        OrderInfo info = new Gson().fromJson("{'out_trade_no':'T1','subject':'流量 包','body':'a&b=c','total_amount':'10'}",
                OrderInfo.class);
        // Keys come out sorted with sign appended last, which the regex checks pair by pair.
        String order = AliPayUtil.getOrderInfo(info, app);
        assertTrue(order.matches("app_id=YOUR_ALIPAY_APP_ID&biz_content=[^&]+&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA&timestamp=[^&]+&version=1.0&sign=[^&]+"));
        int at = order.indexOf("&sign=");
        // Decoding the encoded pairs before &sign= gives back the unencoded key=value text that
        // was signed; the subject's space and the body's & and = survive the round trip.
        String content = URLDecoder.decode(order.substring(0, at), "UTF-8");
        // Only biz_content holds braces, so the text from the first { to the last } is its JSON.
        JSONObject biz = new JSONObject(content.substring(content.indexOf('{'), content.lastIndexOf('}') + 1));
        assertEquals("T1 a&b=c 10 QUICK_MSECURITY_PAY", biz.getString("out_trade_no") + " " + biz.getString("body") + " "
                + biz.getString("total_amount") + " " + biz.getString("product_code"));

        KeyFactory rsa = KeyFactory.getInstance("RSA");
        // The private key is read with Helper.readFile from "db", decrypted with CryptLib and
        // Base64-decoded to PKCS#8. A CRT key carries the public exponent, so the matching public
        // key is rebuilt from the modulus and that exponent.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(
                Base642.decode(CryptLib.aesDecrypt(Helper.readFile(app, "db"), "YOUR_AES_KEY"))));
        String pub = Base642.encode(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
        String sign = URLDecoder.decode(order.substring(at + 6), "UTF-8");
        assertTrue(RSASignature.doCheck(content, sign, pub, "UTF-8"));

        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{}");
        PayResult result = new PayResult(raw);
        assertEquals("9000{}", result.getResultStatus() + result.getResult());
        // A PayResult built from a null map yields a null result instead of throwing.
        assertNull(new PayResult(null).getResult());
    }
}
