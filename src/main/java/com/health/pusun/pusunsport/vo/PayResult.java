package com.health.pusun.pusunsport.vo;

import java.util.Map;

/**
 * The result map the Alipay SDK's payV2 returns, read by key. resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * A missing key leaves its field null, so compare as "9000".equals(getResultStatus()). A null
     * map throws.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
