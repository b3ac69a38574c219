// Stand-in for Google Play Billing's Purchase (see BillingClient): a paid purchase.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String purchaseToken;
    private final List<String> products;
    private final String accountId;

    Purchase(String orderId, String purchaseToken, List<String> products, String accountId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.products = products;
        this.accountId = accountId;
    }

    /**
     * Always PURCHASED here; Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase " + orderId + " " + products + " " + accountId;
    }
}
