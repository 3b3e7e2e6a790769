/*
 * Drives the login, register and forgot-password activities under Robolectric against a TestServer
 * seeded with one enabled user. Input checks are read from the toast shown right after a click and
 * an idle main looper, while outcomes that depend on the server's reply are awaited as toasts. The
 * tests then inspect the saved config flags, the User cached in ACache, the session cookie, and
 * which activities finish or start.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvoria.shuju.activity.ForgetPswActivity;
import com.elvoria.shuju.activity.LogoinActivity;
import com.elvoria.shuju.activity.RegeditActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.view.MyInputView;
import com.elvoria.shuju.view.PswInputView;
import com.galdanex.ui.MainActivity;
import com.yolanda.nohttp.NoHttp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpCookie;
import java.nio.file.Files;

/** Login, register and forgot-password screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public TestServer server = new TestServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static activity list is emptied so screens from an earlier test do not remain; the
        // login test later checks that both screens it opened finish.
        BananaApplication.activities.clear();
        // The stored password is the md5 of abc123, so abc123 logs in and abc124 is refused.
        server.start("{'users':[{'email':'u@example.com','password':'" + Helper.md5("abc123")
                + "','port':'10086','passwd':'k3Xp9q','enable':'1'}]}");
    }

    /**
     * Sets texts[i] into the edit text of fields[i], which must be a MyInputView or a
     * PswInputView, clicks the button, runs the tasks queued on the main looper and returns the
     * text of the latest toast.
     */
    private static String submit(Activity a, int button, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            View v = a.findViewById(fields[i]);
            (v instanceof MyInputView ? ((MyInputView) v).getEditText() : ((PswInputView) v).getEditText()).setText(texts[i]);
        }
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String login(Activity a, String... texts) {
        return submit(a, R.id.bt_logoin, new int[]{R.id.input_mail, R.id.input_psw}, texts);
    }

    private static void awaitToast(final String text) throws Exception {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Takes the next activity start recorded by Robolectric and asserts its class, so consecutive
     * calls check the starts in turn.
     */
    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginChecksInputAndLogsInWithTheServer() throws Exception {
        // Set beforehand so that the later assertFalse shows a successful login clears it.
        SpUtil.put("need_login", true, app);
        LogoinActivity a = Robolectric.buildActivity(LogoinActivity.class).setup().get();
        a.findViewById(R.id.bt_forget).performClick();
        next(ForgetPswActivity.class);
        a.findViewById(R.id.bt_go_register).performClick();
        // The register screen opened from login is kept, so the end of the test can check that a
        // successful login finishes it too.
        Activity under = Robolectric.buildActivity(RegeditActivity.class, next(RegeditActivity.class)).setup().get();
        // These three are rejected on the device, in this order: empty fields, an account that is
        // not a full e-mail address, then a password with a character other than letters and
        // digits.
        assertEquals("账户或密码不能为空", login(a, "", "abc123"));
        assertEquals("请输入正确的账户", login(a, "u@example", "abc123"));
        assertEquals("密码不合法，由字母和数字组成", login(a, "u@example.com", "abc-123"));
        login(a, "u@example.com", "abc124");
        awaitToast("用户名或密码错误");
        // A refused login leaves the screen open and has_login unset.
        assertFalse(a.isFinishing() || Helper.ReadConfigBooleanData(app, "has_login", false));

        login(a, "u@example.com", "abc123");
        awaitToast("登录成功");
        assertTrue(Helper.ReadConfigBooleanData(app, "has_login", false));
        assertFalse(SpUtil.get("need_login", true, app));
        User user = (User) ACache.get(app).getAsObject("userInfo");
        assertEquals("u@example.com", user.getEmail());
        // Port and passwd are held encrypted in the cached User; decrypting with the same key
        // string returns the server's values.
        assertEquals("10086", CryptLib.aesDecrypt(user.getPort(), "YOUR_AES_KEY"));
        assertEquals("k3Xp9q", CryptLib.aesDecrypt(user.getPasswd(), "YOUR_AES_KEY"));
        // The session cookie is taken as the first one in NoHttp's store and must match the
        // PHPSESSID file that ACache writes under the cache directory.
        HttpCookie cookie = NoHttp.getCookieManager().getCookieStore().getCookies().get(0);
        assertEquals("PHPSESSID", cookie.getName());
        assertEquals(cookie.getValue(), new String(Files.readAllBytes(new File(app.getCacheDir(), "ACache/PHPSESSID").toPath()), "UTF-8"));
        assertTrue(a.isFinishing() && under.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void registerChecksInputRegistersOnceAndTheAccountLogsIn() throws Exception {
        RegeditActivity a = Robolectric.buildActivity(RegeditActivity.class).setup().get();
        int[] fields = {R.id.et_email, R.id.et_psw1, R.id.et_psw2};
        assertEquals("账户名不能为空！", submit(a, R.id.bt_reg, fields, "", "abc123", "abc123"));
        assertEquals("账户名应为邮箱地址", submit(a, R.id.bt_reg, fields, "new@example", "abc123", "abc123"));
        assertEquals("密码不能为空！", submit(a, R.id.bt_reg, fields, "new@example.com", "", ""));
        // abc12 has five characters and is refused as too simple, while the six-character abc123
        // passes.
        assertEquals("密码太简单啦!", submit(a, R.id.bt_reg, fields, "new@example.com", "abc12", "abc12"));
        assertEquals("密码不合法，仅支持字母和数字！", submit(a, R.id.bt_reg, fields, "new@example.com", "abc_123", "abc_123"));
        assertEquals("两次输入密码不一致！", submit(a, R.id.bt_reg, fields, "new@example.com", "abc123", "abc124"));
        submit(a, R.id.bt_reg, fields, "new@example.com", "abc123", "abc123");
        awaitToast("注册成功");
        assertTrue(a.isFinishing());

        RegeditActivity again = Robolectric.buildActivity(RegeditActivity.class).setup().get();
        // The same address with a different password is refused as already registered, and the
        // screen stays open.
        submit(again, R.id.bt_reg, fields, "new@example.com", "xyz789", "xyz789");
        awaitToast("该邮箱已注册");
        assertFalse(again.isFinishing());

        LogoinActivity login = Robolectric.buildActivity(LogoinActivity.class).setup().get();
        // Logging in with the registered password shows that the server kept the new account.
        login(login, "new@example.com", "abc123");
        awaitToast("登录成功");
        assertEquals("new@example.com", ((User) ACache.get(app).getAsObject("userInfo")).getEmail());
    }

    @Test
    public void forgetPasswordShowsItsTextAndBackFinishes() {
        ForgetPswActivity a = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(a.getString(R.string.forget_psw_content), ((TextView) a.findViewById(R.id.tv_forget)).getText().toString());
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }
}
