// Stand-in for the Alipay SDK: no payment service, so pay() answers not paid (status 6001).
// Only a test may set testResult, which pay() then returns instead.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID = "resultStatus={6001};memo={not paid: no payment service};result={}";

    public static String testResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return testResult != null ? testResult : NOT_PAID;
    }
}
