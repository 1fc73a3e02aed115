/*
 * Pulls the resultStatus value out of a raw pay reply by plain text search, leaving it null when
 * it cannot be found.
 */
package com.cyvanex.entity;

/** Status of an Alipay PayTask.pay() reply of the form resultStatus={…};memo={…};result={…}. */
public class AliPayResult {
    private static final String KEY = "resultStatus={";
    private String resultStatus;

    public AliPayResult(String rawResult) {
        // For "resultStatus={X};memo={}", start lands just after the key and end at the next '}',
        // giving "X". A null input, a missing key or a missing closing brace leaves the status
        // null.
        int start = rawResult == null ? -1 : rawResult.indexOf(KEY);
        if (start < 0) {
            return;
        }
        start += KEY.length();
        int end = rawResult.indexOf('}', start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
