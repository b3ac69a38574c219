// Stand-in for Google Play Billing's ProductDetails (see BillingClient): the store's products are
// the SKUs of the stub server's list (POST /v1/payment/sku-list on the host that smb.host names).
package com.android.billingclient.api;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final String description;

    private ProductDetails(String productId, String description) {
        this.productId = productId;
        this.description = description;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Gives the SKU's name from the stub server, or an empty string if it has none; Play Billing
     * gives the product's store description.
     */
    public String getDescription() {
        return description;
    }

    static List<ProductDetails> catalogue() {
        List<ProductDetails> products = new ArrayList<>();
        String host = System.getProperty("smb.host");
        if (host == null) return products;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host + "/v1/payment/sku-list").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write("sku_type=1".getBytes());
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                JSONArray skus = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
                for (int i = 0; i < skus.length(); i++) {
                    JSONObject sku = skus.getJSONObject(i);
                    products.add(new ProductDetails(sku.getString("sku_id"), sku.optString("name")));
                }
            }
        } catch (Exception e) {
            return products;
        }
        return products;
    }

    @Override
    public String toString() {
        return "ProductDetails " + productId;
    }
}
