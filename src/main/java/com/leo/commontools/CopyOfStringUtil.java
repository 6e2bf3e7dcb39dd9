/*
 * Packs a list of integers into one comma-separated string and parses it back.
 */
package com.leo.commontools;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of numbers stored as one comma-separated string, e.g. [1, 3] as "1,3".
 */
public class CopyOfStringUtil {

    public static String ListToString(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Integer i : list) {
                // A comma goes only before elements after the first, so there is no trailing
                // comma; a null or empty list gives an empty string.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(i);
            }
        }
        return sb.toString();
    }

    /**
     * The reverse of ListToString; null or "" gives an empty list.
     */
    public static List<Integer> StringToList(String str) {
        List<Integer> list = new ArrayList<>();
        if (str != null) {
            for (String s : str.split(",")) {
                // Pieces are trimmed and blank ones skipped, so " 1,,3 " gives [1, 3]; a
                // non-numeric piece makes Integer.valueOf throw NumberFormatException.
                if (!s.trim().isEmpty()) {
                    list.add(Integer.valueOf(s.trim()));
                }
            }
        }
        return list;
    }
}
