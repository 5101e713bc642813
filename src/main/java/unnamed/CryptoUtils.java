/*
 * Static pass-throughs to native methods of AppServer for string and byte encryption and
 * decryption, keyed V2 encoding and decoding, and an order check; no logic runs in Java.
 * encryptDefault, encryptText and encrypt call the same native method, and decryptText and decrypt
 * call the same native method.
 */
package unnamed;

import com.autonavi.business.jni.AppServer;

public class CryptoUtils {
    public static void checkOrder() {
        AppServer.orderCheck();
    }

    public static String decodeV2(String text, String key) {
        return AppServer.amapDecodeV2(text, key);
    }

    public static String decryptText(String text) {
        return AppServer.decrypt(text);
    }

    public static byte[] decryptBytes(byte[] data) {
        return AppServer.decryptBytes(data);
    }

    public static String encryptDefault(String text) {
        return AppServer.encrypt(text);
    }

    public static String encodeV2(String text, String key) {
        return AppServer.amapEncodeV2(text, key);
    }

    public static String encryptText(String text) {
        return AppServer.encrypt(text);
    }

    public static String encrypt(String text) {
        return AppServer.encrypt(text);
    }

    public static String decrypt(String text) {
        return AppServer.decrypt(text);
    }

    public static byte[] encryptBytes(byte[] data) {
        return AppServer.encryptBytes(data);
    }
}
