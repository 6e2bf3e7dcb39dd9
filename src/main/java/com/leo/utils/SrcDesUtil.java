/*
 * Encrypts and decrypts strings with the JDES helper, using a key taken from the class constant,
 * and wraps the ciphertext in Base64 so it can be passed around as text. decryptData reverses
 * encryptData only when both use the same key.
 */
package com.leo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * DES 加密解密工具类
 */
public class SrcDesUtil {

    public static final String KEY = "CHANGEME";

    // 加密
    public static String encryptData(String dataSource) {
        // When StringUtils.isEmpty reports the input as empty, it is returned as-is and the cipher
        // is never touched.
        if (!StringUtils.isEmpty(dataSource)) {
            JDES des = new JDES();
            // A new JDES instance is built on every call, with key bytes in the platform default
            // charset.
            des.SetKey(KEY.getBytes());
            try {
                // The plaintext is encoded as UTF-8, and its byte count, not its character count,
                // is passed as the length. Base64.DEFAULT output contains line breaks.
                dataSource = Base64.encodeToString(des.doECBEncrypt(dataSource.getBytes(StandardCharsets.UTF_8), dataSource.getBytes(StandardCharsets.UTF_8).length), Base64.DEFAULT);
            } catch (Exception ex) {
                // Failures are rethrown unchecked, so the method declares no exception; the cause
                // survives only as message text.
                throw new RuntimeException("加密错误" + ex.getMessage());
            }
        }

        return dataSource;
    }


    // 解密
    public static String decryptData(String encryptData) throws Exception {
        if (!StringUtils.isEmpty(encryptData)) {
            JDES des = new JDES();
            des.SetKey(KEY.getBytes());
            try {
                // Malformed Base64 makes decode throw, and that error is caught and rewrapped
                // below.
                byte[] decodeBuff = Base64.decode(encryptData, Base64.DEFAULT);
                encryptData = new String(des.doECBDecrypt(decodeBuff, decodeBuff.length), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                throw new Exception("解密错误" + ex.getMessage());
            }
        }
        return encryptData;
    }

    /**
     * Round-trip demo: prints the ciphertext and then the recovered plaintext.
     */
    public static void main(String[] args) throws Exception {
        String result = encryptData("asdsdasasd");
        System.out.println(result);
        System.out.println(decryptData(result));
    }
}
