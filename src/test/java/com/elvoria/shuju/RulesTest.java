/*
 * Checks the utility rules the account and traffic screens rely on: input patterns, MD5, traffic
 * and time formatting in Helper, CryptLib decrypting what the test ApiServer encrypts, and
 * ACache's object storage. ApiServer's private encrypt method is reached by reflection, so the
 * round trip uses the server's real output.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.PatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import server.ApiServer;

/** The rules the account and traffic screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void patternsTellMailsPasswordsAndUserNames() {
        assertTrue(PatternUtils.isMail("a.b-c@mail.example.cn"));
        // Rejected mails include a domain with no dot, no @ at all, a space, a one-letter last
        // part, empty and null.
        for (String bad : new String[]{"a@b", "ab.com", "a b@c.com", "a@b.c", "", null}) {
            assertFalse(bad, PatternUtils.isMail(bad));
        }
        assertTrue(PatternUtils.isVaildPsw("Abc123"));
        // A space, an underscore or Chinese characters make a password invalid, as do empty and
        // null.
        for (String bad : new String[]{"abc 123", "abc_123", "密码123", "", null}) {
            assertFalse(bad, PatternUtils.isVaildPsw(bad));
        }
        // Chinese characters mixed with letters and digits pass. A space or empty input fails.
        assertTrue(PatternUtils.isVaildUserName("张三abc1"));
        assertFalse(PatternUtils.isVaildUserName("张 三"));
        assertFalse(PatternUtils.isVaildUserName(""));
    }

    @Test
    public void helperHashesAndFormatsTrafficAndTime() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Helper.md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Helper.md5(""));
        // Units step by 1024. Below 1024 the result is whole bytes, then two decimals in KB, MB or
        // GB, with GB as the top unit, so 2^41 bytes gives 2048.00GB. Text that is not a number
        // gives 0B.
        assertEquals("0B", Helper.formatTraffic("0"));
        assertEquals("1023B", Helper.formatTraffic("1023"));
        assertEquals("1.00KB", Helper.formatTraffic("1024"));
        assertEquals("1.50MB", Helper.formatTraffic("1572864"));
        assertEquals("10.00GB", Helper.formatTraffic("10737418240"));
        assertEquals("2048.00GB", Helper.formatTraffic("2199023255552"));
        assertEquals("0B", Helper.formatTraffic("abc"));
        // formatTime takes seconds and uses the default zone, so the test pins GMT+8 and restores
        // the old zone in finally. The two instants are one second apart, on either side of local
        // midnight.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("2017-06-30", Helper.formatTime(1498838399L, "yyyy-MM-dd"));
            assertEquals("2017-07-01 00:00", Helper.formatTime(1498838400L, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cryptLibReadsTheServersEncryptionAndRejectsShortInput() throws Exception {
        Method encrypt = ApiServer.class.getDeclaredMethod("encrypt", String.class);
        encrypt.setAccessible(true);
        // Longer than one AES block and mixed with multibyte characters, so both padding and UTF-8
        // handling take part.
        String plain = "端口10086/passwd k3Xp9q, longer than one block";
        assertEquals(plain, CryptLib.aesDecrypt((String) encrypt.invoke(null, plain), "YOUR_AES_KEY"));
        assertEquals("", CryptLib.aesDecrypt((String) encrypt.invoke(null, ""), "YOUR_AES_KEY"));
        try {
            // A made-up ciphertext must make aesDecrypt throw; any Exception counts.
            CryptLib.aesDecrypt("AAAAAAAAAAAAAAAAAAAAAA==", "YOUR_AES_KEY");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void aCacheKeepsObjectsAndReadsStringEntriesAsNull() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // A fresh cache has no userInfo, and a stored list reads back equal through a new ACache
        // handle for the same context. Storing a string under the same key replaces the object,
        // after which getAsObject gives null whether the string is empty or not.
        assertNull(cache.getAsObject("userInfo"));
        cache.put("userInfo", new ArrayList<String>(Arrays.asList("u@example.com", "10086")));
        assertEquals(Arrays.asList("u@example.com", "10086"), ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userInfo"));
        cache.put("userInfo", "");
        assertNull(cache.getAsObject("userInfo"));
        cache.put("userInfo", "u@example.com");
        assertNull(cache.getAsObject("userInfo"));
    }
}
