/*
 * Copies two entries out of a result map; the getters come from Lombok @Getter.
 */
package com.leo.model;

import java.util.Map;

import lombok.Getter;

/**
 * Alipay's answer to payV2: resultStatus and result.
 */
@Getter
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            // A null map leaves both fields null.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }
}
