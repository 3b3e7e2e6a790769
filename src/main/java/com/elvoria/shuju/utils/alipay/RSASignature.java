/*
 * Verifies a SHA1-with-RSA signature over a string, using a Base64-encoded X.509 public key and a
 * named charset, and reports the outcome as a boolean.
 */
package com.elvoria.shuju.utils.alipay;

import com.elvoria.shuju.utils.Base642;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSASignature {
    public static boolean doCheck(String content, String sign, String publicKey, String charset) {
        // Starts false, so any exception yields false after its stack trace is printed; that
        // covers bad key data, an unsupported charset or a malformed signature.
        boolean result = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base642.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes(charset));

            result = signature.verify(Base642.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
