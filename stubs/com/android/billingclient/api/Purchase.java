// Stand-in for Google Play Billing's purchase, read from its JSON: orderId, productIds,
// purchaseToken, purchaseState (0 unspecified, 1 purchased, 2 pending) and quantity (1 if absent).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final JSONObject mJson;

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    /**
     * The signature argument is dropped, while Play Billing keeps it for getSignature.
     */
    public Purchase(String json, String signature) throws JSONException {
        mOriginalJson = json;
        mJson = new JSONObject(json);
    }

    public String getOrderId() {
        return mJson.optString("orderId", null);
    }

    /**
     * Reads only productIds; Play Billing also takes a single productId.
     */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken", null);
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public int getQuantity() {
        return mJson.optInt("quantity", 1);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
