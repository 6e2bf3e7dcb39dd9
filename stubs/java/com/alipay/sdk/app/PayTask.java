// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by Maven).
// Billing: answers "not paid" (resultStatus 6001, cancelled by the user) unless a test's own
// call to setPaid(true) says the next payments succeed (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: whether the following payments are paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Pays the order; the answer has the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // This stub ignores orderInfo and isShowPayLoading, unlike the Alipay SDK, which pays that
        // order.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "not paid");
        return result;
    }
}
