package com.calbedor.commonlib.tools;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5Padding) encryption of the values the pages pass to the browser.
 * The product's own key is not part of this tree; this build uses its own 24-byte key.
 */
public class DES3Utils {

    private static final String ALGORITHM = "DESede";
    private static final byte[] KEY = "heycar-build-des3-key-24".getBytes(StandardCharsets.US_ASCII);

    /** The encrypted bytes, or null when encryption fails. */
    public static byte[] encryptMode(byte[] src) {
        try {
            SecretKey key = new SecretKeySpec(KEY, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            LibLogUtil.e("DES3Utils", e.toString());
            return null;
        }
    }
}
