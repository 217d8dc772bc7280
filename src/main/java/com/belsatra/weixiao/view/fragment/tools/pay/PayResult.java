/*
 * Copies three known entries out of a raw result map into fields, leaving any missing one null,
 * and exposes them through getters and a one-line toString.
 */
package com.belsatra.weixiao.view.fragment.tools.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析：resultStatus（9000 为支付成功）、result 和 memo。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Other keys are ignored, and a null map leaves every field null.
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = rawResult.get(key);
            } else if ("result".equals(key)) {
                result = rawResult.get(key);
            } else if ("memo".equals(key)) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
