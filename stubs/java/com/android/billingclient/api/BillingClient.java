// Stand-in for Google Play Billing's BillingClient (the Play Store is not on these machines): it
// connects, knows the products of the stub server's SKU list (read through the host setting
// smb.host), and answers every purchase unpaid (USER_CANCELED). Only a test's own call to
// approveNextPurchase makes the next purchase succeed, with the given purchase token and order id.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static String[] nextPurchase;

    /** For a test's own use only: the next purchase is paid, with this token and order id. */
    public static synchronized void approveNextPurchase(String purchaseToken, String orderId) {
        nextPurchase = new String[] {purchaseToken, orderId};
    }

    private static synchronized String[] takeNextPurchase() {
        String[] purchase = nextPurchase;
        nextPurchase = null;
        return purchase;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always connects, posted to the main looper; unlike Play Billing, it never fails or calls
        // onBillingServiceDisconnected.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * The activity is ignored: no purchase screen opens, unlike Play Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        String[] paid = takeNextPurchase();
        main.post(() -> {
            if (paid == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(paid[1], paid[0], params.productIds(), params.obfuscatedAccountId));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The products of the stub server's SKU list that the query names. */
    List<ProductDetails> queryProducts(QueryProductDetailsParams params) {
        List<ProductDetails> found = new ArrayList<>();
        if (!ready) return found;
        for (ProductDetails product : ProductDetails.catalogue()) {
            if (params.productIds.contains(product.getProductId())) found.add(product);
        }
        return found;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
