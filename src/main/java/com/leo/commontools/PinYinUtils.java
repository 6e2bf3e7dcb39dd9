/*
 * Transliterates text with an ICU chain and strips the spaces it adds; null gives an empty string.
 */
package com.leo.commontools;

import android.icu.text.Transliterator;

/**
 * Chinese characters to pinyin (without tones), e.g. "张三" to "zhangsan"; other text stays as it
 * is. Used to sort names by their first letter.
 */
public class PinYinUtils {

    private static Transliterator transliterator;

    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            // Built once on first use and reused; Latin-ASCII strips the tone marks that Han-Latin
            // leaves.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
