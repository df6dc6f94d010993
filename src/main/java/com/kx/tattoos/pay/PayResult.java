/*
 * Holds the three values of an Alipay payV2 result map; a key missing from the map leaves its
 * field null, and nothing here checks the status.
 */
package com.kx.tattoos.pay;

import java.util.Map;

/** Alipay's payV2 answer: resultStatus ("9000" = paid), result, memo. */
public class PayResult {
    private final String resultStatus, result, memo;

    public PayResult(Map<String, String> map) {
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
