// Stand-in (Play Billing Library 4.x shape) for com.android.billingclient.api.BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "BillingResult{" + responseCode + ", " + debugMessage + "}";
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage;
            return this;
        }

        /**
         * Unlike Play Billing, this hands back the same object on every call, so setters called
         * later change results already built.
         */
        public BillingResult build() {
            return result;
        }
    }
}
