package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ProductDetails. The stand-in client queries no products, so
 * none are ever made.
 */
public final class ProductDetails {

    private ProductDetails() {
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        private SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
