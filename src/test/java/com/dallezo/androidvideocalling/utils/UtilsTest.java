package com.dallezo.androidvideocalling.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void activationKeyIsGroupedSixByFive() {
        assertEquals("ABCDE-", Utils.format6to5("ABCDE"));
        assertEquals("ABCDE-FG", Utils.format6to5("ABCDEF-G"));
        String full = Utils.format6to5("AAAAABBBBBCCCCCDDDDDEEEEEFFFFF");
        assertEquals("AAAAA-BBBBB-CCCCC-DDDDD-EEEEE-FFFFF", full);
        assertEquals(35, full.length());
    }
}
