/*
 * SetKey must run before either call, since cipher() builds the key spec from the stored bytes.
 */
package com.leo.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in ECB mode with zero padding: data is padded with zero bytes to whole 8-byte blocks, and the
 * zero bytes are dropped again after decryption.
 */
public class JDES {

    private byte[] key;

    public void SetKey(byte[] key) {
        // Copied to exactly 8 bytes: a longer key is cut, a shorter one padded with zeros.
        this.key = Arrays.copyOf(key, 8);
    }

    public byte[] doECBEncrypt(byte[] data, int length) throws Exception {
        // length 13 rounds up to 16; bytes of data beyond length are dropped, and missing ones
        // become zeros.
        return cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(data, (length + 7) / 8 * 8));
    }

    public byte[] doECBDecrypt(byte[] data, int length) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data, 0, length);
        int end = plain.length;
        // Zero bytes that the data itself ended with are dropped as well.
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(plain, end);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher;
    }
}
