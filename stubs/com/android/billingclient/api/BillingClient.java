package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play Billing's BillingClient. It connects to nothing: no product details
 * reach the app, and every purchase flow answers BILLING_UNAVAILABLE, so nothing is ever paid.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public BillingClient build() {
            return new BillingClient(context);
        }
    }

    private BillingClient(Context context) {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .build();
    }
}
