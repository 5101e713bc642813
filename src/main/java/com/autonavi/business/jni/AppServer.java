package com.autonavi.business.jni;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own ciphers: AES under the app key, or under a caller's key for the V2 codec; text
 * goes out as Base64. A null input, or one that does not decrypt, gives null.
 */
public class AppServer {
    private static final String APP_KEY = "com.autonavi.business.jni.AppServer";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Checks that the app cipher is in order: a probe must come back from encrypt and decrypt.
     */
    public static boolean orderCheck() {
        String probe = String.valueOf(System.currentTimeMillis());
        // The probe is the current time, so each check uses a fresh text. A null from either step
        // makes the check false.
        return probe.equals(decrypt(encrypt(probe)));
    }

    public static String encrypt(String text) {
        return amapEncodeV2(text, APP_KEY);
    }

    public static String decrypt(String text) {
        return amapDecodeV2(text, APP_KEY);
    }

    public static byte[] encryptBytes(byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, APP_KEY, data);
    }

    public static byte[] decryptBytes(byte[] data) {
        return aes(Cipher.DECRYPT_MODE, APP_KEY, data);
    }

    public static String amapEncodeV2(String text, String key) {
        byte[] out = text == null ? null : aes(Cipher.ENCRYPT_MODE, key, text.getBytes(UTF_8));
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String amapDecodeV2(String text, String key) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text. That is caught
            // below, so bad input gives null, the same as a failed decrypt.
            byte[] out = text == null ? null : aes(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP));
            return out == null ? null : new String(out, UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // The AES key is the first 16 bytes of the key's SHA-256 digest, so AES-128. A key
            // string of any length maps to a valid key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Bad padding or a wrong key ends here, so callers get null rather than an exception.
            return null;
        }
    }
}
