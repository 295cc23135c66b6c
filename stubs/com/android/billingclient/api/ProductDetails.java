// Stand-in for Google Play Billing's product details: a product of the store's catalogue.
package com.android.billingclient.api;

public class ProductDetails {
    private final String mProductId;
    private final String mProductType;
    private final OneTimePurchaseOfferDetails mOffer;

    ProductDetails(String productId, String productType, String formattedPrice, String priceCurrencyCode) {
        mProductId = productId;
        mProductType = productType;
        mOffer = new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    /**
     * Never null in this stub; Play Billing gives null for subscription products.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOffer;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + mProductId + " " + mOffer.mFormattedPrice + " " + mOffer.mPriceCurrencyCode + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;
        private final String mPriceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            mFormattedPrice = formattedPrice;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }
}
