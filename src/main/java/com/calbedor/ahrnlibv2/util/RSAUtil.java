/*
 * Recovers text that was encrypted with an RSA private key by using the matching public key. Bad
 * Base64, a malformed key, bad padding or a mismatched key pair make the call throw to the caller.
 */
package com.calbedor.ahrnlibv2.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用公钥解开服务端用私钥加密的内容（如包的 MD5），得到原文；
 * 不是用配对私钥加密的内容解不开，抛出异常
 */
public class RSAUtil {

    public static String decodeWithPub(String publicKeyBase64, String encryptedBase64) throws Exception {
        // The key must be Base64 X.509 SubjectPublicKeyInfo bytes, and the decrypted bytes are
        // read as UTF-8.
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] plain = cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
