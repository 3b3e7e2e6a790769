/*
 * Tests the remaining-traffic and information screens against the local test server. Each test
 * fills the server with JSON users or articles and logs in through Api. It then builds the
 * activity and waits on the main looper for what the activity shows or logs. user, answer and
 * login are static so TrafficWatchTest can share them.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.elvoria.shuju.activity.InformationActivity;
import com.elvoria.shuju.activity.RestTrafficActivity;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.google.gson.Gson;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

/** Remaining traffic and information. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
    @Rule
    public TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Single quotes here become double quotes in TestServer.start, so no value may hold one; the
     * stored password is the md5 of abc123, the same hash login sends.
     */
    static String user(String email, String port, String u, String d, String transfer, String enable, String end) {
        return "{'email':'" + email + "','password':'" + Helper.md5("abc123") + "','port':'" + port + "','passwd':'p',"
                + "'u':'" + u + "','d':'" + d + "','transfer_enable':'" + transfer + "','enable':'" + enable + "','end_time':'" + end + "'}";
    }

    /**
     * Only onSucceed fills the one-slot array, and await pumps the main looper until it is filled,
     * so a failed request ends in the 10 s timeout.
     */
    static JSONObject answer(Consumer<BaseCallBack2> call) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        call.accept(new BaseCallBack2() {
            public void onStart(int requestId) {
            }

            public void onFinish(int requestId) {
            }

            public void onSucceed(int requestId, JSONObject object) {
                answer[0] = object;
            }

            public void onFailed(int requestId, JSONObject object) {
            }
        });
        TestServer.await(() -> answer[0] != null);
        return answer[0];
    }

    static void login(Application app, String email) throws Exception {
        JSONObject reply = answer(cb -> Api.getInstance().login(app, 0, email, Helper.md5("abc123"), cb));
        ACache.get(app).put("userInfo", new Gson().fromJson(reply.getJSONObject("msg").toString(), User.class));
    }

    private String traffic() throws Exception {
        final TextView view = Robolectric.buildActivity(RestTrafficActivity.class).setup().get().findViewById(R.id.tv_traffic);
        // Each call builds a new activity; its text is read once it leaves the loading string.
        TestServer.await(() -> !view.getText().toString().equals(app.getString(R.string.traffic_loading)));
        return view.getText().toString();
    }

    @Test
    public void restTrafficShowsTrafficExpiryDisabledOrNotLoggedIn() throws Exception {
        server.start("{'users':[" + user("a@b.cn", "10001", "524288", "524288", "10737418240", "1", "") + ","
                + user("b@b.cn", "10002", "0", "0", "0", "1", "1893499200") + ","
                + user("c@b.cn", "10003", "0", "0", "0", "0", "") + "]}");
        login(app, "a@b.cn");
        // u plus d is 524288 + 524288 = 1048576 bytes, shown as 1.00MB; transfer_enable
        // 10737418240 bytes is 10.00GB.
        assertEquals("总流量：10.00GB\n已使用：1.00MB", traffic());
        login(app, "b@b.cn");
        assertEquals("套餐到期时间：2030-01-01", traffic());
        login(app, "c@b.cn");
        assertEquals("账户被禁用", traffic());
        // Only the cookies go while the cached userInfo stays, and the screen still shows not
        // logged in.
        NoHttp.getCookieManager().getCookieStore().removeAll();
        assertEquals("未登录", traffic());
    }

    @Test
    public void informationLogsTheArticleList() throws Exception {
        server.start("{'articles':[{'id':'1','category':'2','title':'A'},{'id':'2','category':'1','title':'B'}]}");
        ShadowLog.reset();
        Robolectric.buildActivity(InformationActivity.class).setup();
        TestServer.await(() -> !ShadowLog.getLogsForTag("article").isEmpty());
        // Of the two stored articles, only the category 2 article appears in the logged answer.
        assertEquals("{\"error\":\"1\",\"data\":[{\"id\":\"1\",\"category\":\"2\",\"title\":\"A\"}]}",
                ShadowLog.getLogsForTag("article").get(0).msg);
    }
}
