// Stand-in (Play Billing Library 4.x shape) for com.android.billingclient.api.PurchaseHistoryRecord.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    /**
     * Accepts malformed JSON, where Play Billing's constructor throws JSONException.
     */
    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
