/*
 * Shared helpers for statistics values, which mark missing data as -1 for ints and NaN for
 * doubles; both print as N/A.
 */
package com.dallezo.androidvideocalling.logic.mediaengine.statistics;

import androidx.annotation.NonNull;

import java.util.Locale;

public class StatisticsUtil {
    public static final double DOUBLE_NAN = Double.NaN;
    public static final int INT_NAN = -1;
    public static final String NA_STRING = "N/A";

    @NonNull
    public static String formatDoubleValue(double value)
    {
        // Two decimals in the device locale, so 1.5 prints as 1.50, or as 1,50 where the comma is
        // the decimal mark.
        return (Double.isNaN(value)) ? NA_STRING : String.format(Locale.getDefault(), "%.2f", value);
    }

    @NonNull
    public static String formatIntegerValue(int value)
    {
        return (value == INT_NAN) ? NA_STRING : Integer.toString(value);
    }

    @NonNull
    public static String formatStringValue(String value)
    {
        return (value == null)? NA_STRING : value;
    }

    /**
     * Adds two counters where -1 means unknown and an unknown side is ignored: sum(-1, 4) is 4,
     * sum(3, 4) is 7, and only two unknowns give -1.
     */
    public static int sum(int v1, int v2)
    {
        if(v1 == INT_NAN)
            return v2;
        if(v2 == INT_NAN)
            return v1;
        return v1 + v2;
    }
}
