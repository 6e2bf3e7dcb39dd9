/*
 * Encrypts and decrypts strings with DES in ECB mode under the fixed KEY, storing the ciphertext
 * as Base64 text. encryptData turns UTF-8 bytes into Base64, and decryptData reverses the steps.
 * Both return null or empty input unchanged.
 */
package com.calnoza.smart.meeting.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import com.leo.utils.JDES;

import org.springframework.util.StringUtils;

/**
 * 客户端加解密
 */
public class SrcDesUtil {

    /**
     * 秘钥
     */
    public static final String KEY = "CHANGEME";

    /**
     * 加密
     *
     * @param str 要加密的字符
     * @return 结果
     */
    public static String encryptData(String str) {
        if (!StringUtils.isEmpty(str)) {
            JDES des = new JDES();
            // The key bytes come from the platform default charset.
            des.SetKey(KEY.getBytes());
            try {
                byte[] arr = str.getBytes(StandardCharsets.UTF_8);
                // The length passed is the UTF-8 byte count, not the character count.
                return Base64.encodeToString(des.doECBEncrypt(str.getBytes(StandardCharsets.UTF_8), arr.length), Base64.DEFAULT);
            } catch (Exception e) {
                // Failures are rethrown as unchecked RuntimeException, while decryptData throws a
                // checked Exception.
                throw new RuntimeException("加密错误" + e.getMessage());
            }
        }
        return str;
    }

    /**
     * DES解密
     *
     * @param asd 加密字符串
     * @return 结果
     */
    public static String decryptData(String asd) throws Exception {
        if (!StringUtils.isEmpty(asd)) {
            JDES des = new JDES();
            des.SetKey(KEY.getBytes());
            try {
                byte[] arr = Base64.decode(asd, Base64.DEFAULT);
                return new String(des.doECBDecrypt(arr, arr.length), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new Exception("解密错误" + e.getMessage());
            }
        }
        return asd;
    }

    /**
     * Round-trips a sample string, printing the Base64 ciphertext and then the decrypted text.
     */
    public static void main(String[] args) throws Exception {
        String asd = encryptData("asdsdasasd");
        System.out.println(asd);
        System.out.println(decryptData(asd));

    }

}
