// Stand-in (Play Billing Library 4.x shape) for com.android.billingclient.api.ConsumeResponseListener.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
