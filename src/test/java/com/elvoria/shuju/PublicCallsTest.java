/*
 * Exercises three public pieces of the app. The AIDL service interface is checked by calling a
 * local stub directly, then through a proxy over a plain Binder that forwards every transaction,
 * so arguments and results really cross Parcels. The log entry model is checked to show that
 * title, icon, content text and colours all follow from one LogType. The RSA sign and check
 * helpers are checked with key pairs made fresh on each run.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.elvoria.shuju.aidl.IShadowsocksService;
import com.elvoria.shuju.aidl.IShadowsocksServiceCallback;
import com.elvoria.shuju.enity.LogItemInfo;
import com.elvoria.shuju.utils.alipay.RSASignature;
import com.elvoria.shuju.utils.alipay.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

/** The Shadowsocks binder interface, LogItemInfo's texts, the RSA sign and check helpers. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void shadowsocksServiceAnswersThroughTheProxyAndRefusesAnotherToken() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // Stub that records each void call as a short string in calls, so the order and arguments
        // that reached the service side can be compared at the end. Its two getters return fixed
        // values.
        final IShadowsocksService.Stub service = new IShadowsocksService.Stub() {
            public int getState() {
                return 4;
            }

            public String getProfileName() {
                return "profile";
            }

            public void registerCallback(IShadowsocksServiceCallback cb) {
                calls.add("register " + (cb != null && cb.asBinder() != null));
            }

            public void unregisterCallback(IShadowsocksServiceCallback cb) {
                calls.add("unregister " + (cb != null));
            }

            public void use(int profileId) {
                calls.add("use " + profileId);
            }

            public void useSync(int profileId) {
                calls.add("useSync " + profileId);
            }
        };
        // Given the stub itself, asInterface finds the local interface and returns that same
        // object rather than a proxy.
        assertSame(service, IShadowsocksService.Stub.asInterface(service));
        // A separate Binder whose onTransact hands the raw Parcels to the stub. asInterface finds
        // no local interface on it, so it returns a proxy that marshals each call.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        IShadowsocksService proxy = IShadowsocksService.Stub.asInterface(remote);
        assertSame(remote, proxy.asBinder());
        assertEquals(4, proxy.getState());
        assertEquals("profile", proxy.getProfileName());
        IShadowsocksServiceCallback callback = new IShadowsocksServiceCallback.Stub() {
        };
        proxy.registerCallback(callback);
        proxy.use(7);
        proxy.useSync(8);
        // A null callback crosses the Parcel as null and reaches the stub as null, which is why
        // the record reads "unregister false".
        proxy.unregisterCallback(null);
        // Calls arrive in the order sent. "register true" shows the callback arrived non-null and
        // with a binder.
        assertEquals("[register true, use 7, useSync 8, unregister false]", calls.toString());

        // Writes a foreign interface token by hand and sends it under the first call code. The
        // stub's token check raises SecurityException, either from transact itself or when
        // readException rethrows it from the reply. Both paths land in the catch, which only
        // requires a message.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("another.Interface");
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            fail("a foreign interface token was accepted");
        } catch (SecurityException expected) {
            assertNotNull(expected.getMessage());
        }
    }

    @Test
    public void logItemTextsFollowTheType() {
        // Each row gives a LogType, then its expected title, icon, content built around the app
        // name X, and top colour. The content background is checked separately because only
        // Adblock expects the video background.
        Object[][] cases = {
                {LogItemInfo.LogType.StealTraffic, "偷跑流量", R.drawable.green_icon_menu, "阻止了X偷跑流量", "#ffa200"},
                {LogItemInfo.LogType.Adblock, "视频广告", R.drawable.video_icon, "跳过了X的广告", "#1684ff"},
                {LogItemInfo.LogType.SilentInstall, "恶意安装", R.drawable.silent_install_icon_menu, "阻止了X的恶意安装", "#ffa200"},
                {LogItemInfo.LogType.Explorer, "浏览器广告", R.drawable.explorer_icon, "跳过了X的广告", "#ffa200"},
                {LogItemInfo.LogType.Games, "游戏广告", R.drawable.games_icon, "跳过了X的广告", "#ffa200"},
                {LogItemInfo.LogType.Novel, "小说阅读广告", R.drawable.novel_read_icon, "跳过了X的广告", "#ffa200"},
                {LogItemInfo.LogType.Others, "内置广告", R.drawable.inner_ads_icon, "拦截了X的广告", "#ffa200"},
        };
        for (Object[] c : cases) {
            LogItemInfo info = new LogItemInfo();
            info.setLogTitle((LogItemInfo.LogType) c[0]);
            info.setLogContent("X");
            assertEquals(c[1], info.getLogTitle());
            assertEquals(c[2], info.getIconResId());
            assertEquals(c[3], info.getLogContent());
            assertEquals(c[4], info.getBgTop());
            assertEquals(c[0] == LogItemInfo.LogType.Adblock ? R.drawable.bg_interrupt_video : R.drawable.bg_interrupt_other,
                    info.getBgContent());
        }
        // A null type after a valid one leaves the earlier title and content template in place.
        LogItemInfo info = new LogItemInfo();
        info.setLogTitle(LogItemInfo.LogType.Games);
        info.setLogTitle(null);
        info.setLogContent("X");
        assertEquals("游戏广告", info.getLogTitle());
        assertEquals("跳过了X的广告", info.getLogContent());
    }

    @Test
    public void signatureChecksOnlyForTheSameContentAndKey() throws Exception {
        // Two 1024-bit key pairs come from the same generator. The first pair signs, its public
        // key must verify, and the second pair's public key must not.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The helpers take keys as Base64 text without line breaks. getEncoded gives PKCS#8 for
        // the RSA private key and X.509 for the public key.
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String other = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

        String sign = SignUtils.sign("out_trade_no=1&total_amount=9.90", privateKey);
        assertTrue(RSASignature.doCheck("out_trade_no=1&total_amount=9.90", sign, publicKey, "UTF-8"));
        // Changing only the amount must fail the check, so the signature covers the whole string.
        assertFalse(RSASignature.doCheck("out_trade_no=1&total_amount=0.01", sign, publicKey, "UTF-8"));
        assertFalse(RSASignature.doCheck("out_trade_no=1&total_amount=9.90", sign, other, "UTF-8"));
    }
}
