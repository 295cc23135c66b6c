/*
 * Looks up prices for one-time products and then starts a purchase: Init connects this class's own
 * BillingClient, queries every id in one request, sends a productId-to-price JSON object to
 * Platform._gg.SetPrices, ends the connection, then calls GooglePayment.instance().Init with the
 * first id. This client's purchase listener ignores all updates, so purchases are handled by
 * GooglePayment's client. The billingClient field must stay below purchasesUpdatedListener, whose
 * value its initializer reads.
 */
package demo;

import android.util.ArrayMap;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.Set;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 商品信息查询类
 * 功能：查询 Google Play 商品的价格信息并传递给 JavaScript
 * 说明：连接 Google Play Billing，获取商品详情和价格，用于客户端展示
 */
public class GoogleQueryPurchases {
    private static String TAG = "谷歌查询商品";

    private static GoogleQueryPurchases _instance;

    /**
     * 获取单例实例
     * @return GoogleQueryPurchases 单例对象
     */
    public static GoogleQueryPurchases instance(){
        // Created lazily; the field initializers build a BillingClient from
        // JSBridge.mMainActivity, which must be set before the first call.
        if (_instance == null){
            _instance = new GoogleQueryPurchases();
        }
        return _instance;
    }

    /**
     * 初始化商品查询服务
     * @param productIds 商品 ID 数组
     */
    public void Init(String[] productIds){
        ConnectGoogle(productIds);
    }


    /**
     * 连接到 Google Play Billing 服务
     * @param productIds 商品 ID 数组
     */
    private void ConnectGoogle(String[] productIds){
        // 创建支付管理器实例
        if(billingClient == null){
            // 使用一个什么都不做的监听器，用于 BillingClient
            billingClient = BillingClient
                    .newBuilder(JSBridge.mMainActivity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // 连接支付服务 - 没有连接就连接起来
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {

                // Any non-OK setup code stops here: no prices are sent and GooglePayment is never
                // initialised.
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    // 流程没有报错 -> 连接成功
                    BillingResult featureSupported = billingClient.isFeatureSupported("fff");
                    Log.d(TAG, "onBillingSetupFinished: "+featureSupported);

                    // 开始查询商品信息
                    QueryPurchases(productIds);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected!" );
            }
        });
    }

    /**
     * 查询商品详情
     * @param productIds 商品 ID 数组
     */
    public void QueryPurchases(String[] productIds){
        // 创建商品列表，准备查询
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // 添加商品
        for(String productId : productIds){
            // Every id is queried as an in-app product within one request.
            products.add(QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        // 创建查询对象
        QueryProductDetailsParams queryParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(products)
                .build();
        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                Log.d(TAG, "查询结果"+billingResult+"产品细节列表"+list);
                // An empty result sends no prices, skips GooglePayment and leaves the connection
                // open; the billing result code is only logged.
                if(list.size()>0 && list.get(0) != null){
                    // Prices are sent and this connection ended before GooglePayment opens the
                    // purchase screen for productIds[0], whichever products were found.
                    GetCurPrice(list);
                    // 初始化支付
                    GooglePayment.instance().Init(productIds[0]);
                }
            }
        });
    }

    /**
     * 获取商品价格并返回给 JavaScript
     * @param list 商品详情列表
     */
    private void GetCurPrice(List<ProductDetails> list){
        // Maps each currency code to its symbol as formatted for the default locale, e.g. USD to $
        // in a US locale; rebuilt on every call.
        ArrayMap<String,String> currencyDict = new ArrayMap<>();
        Set<Currency> currencies = Currency.getAvailableCurrencies();
        for (Currency currency : currencies){
            currencyDict.put(currency.getCurrencyCode(),currency.getSymbol());
        }
        ArrayMap<String,String> productPrice = new ArrayMap<>();
        // 遍历商品列表
        for (ProductDetails details : list){
            // 处理一次性购买
            if(BillingClient.ProductType.INAPP.equals(details.getProductType())){
                // Products that are not INAPP or lack a one-time offer get no entry, so the script
                // may receive fewer prices than ids requested.
                if(details.getOneTimePurchaseOfferDetails() != null){

                    // 获取价格
                    String priceStr = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    // 获取币种
                    String currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    // Codes missing from the table fall back to the code itself, which
                    // replaceCurrencySymbol treats as a prefix case.
                    String currencySymbol = currencyDict.get(currencyCode) != null ?
                            currencyDict.get(currencyCode) : currencyCode;
                    Log.d(TAG, "GetCurPrice: "+details.getProductId());
                    priceStr = replaceCurrencySymbol(priceStr,currencyCode,currencySymbol);
                    // Keyed by product id; a repeated id keeps the last price.
                    productPrice.put(details.getProductId(),priceStr);
                }
            }


        }
        //把价格发送给 JavaScript
        StringBuilder sb = new StringBuilder("Platform._gg.SetPrices(");
        JSONObject info = new JSONObject();
        try {
            // Each entry becomes one key of the object, e.g.
            // Platform._gg.SetPrices({"p1":"$0.99","p2":"CA$1.99"}).
            for(Map.Entry<String, String> entry : productPrice.entrySet()) {
                Log.d(TAG, "arrayMapSample: key = " + entry.getKey() + ";value = " + entry.getValue());
                info.put(entry.getKey(),entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "GetCurPrice: "+info);
        // 响应
        sb.append(info).append(')');
        // The connection is ended right after the prices are sent; a new Init starts another.
        ConchJNI.RunJS(sb.toString());

        // 释放 GooglePlay 连接，不保持
        billingClient.endConnection();
    }

    /**
     * 替换货币符号
     * @param priceStr 原始价格字符串
     * @param currencyCode 货币代码
     * @param currencySymbol 货币符号
     * @return 格式化后的价格字符串
     */
    String replaceCurrencySymbol(String priceStr,String currencyCode, String currencySymbol) {
        // Only prices starting with $ are changed; any other string, e.g. €4.99, is returned as
        // is.
        if (priceStr.startsWith("$") && currencySymbol != null) {
            // A symbol equal to the code is prefixed: HKD turns $12.00 into HKD$12.00; otherwise $
            // is replaced unless the price already starts with the symbol, so CA$ turns $1.99 into
            // CA$1.99 while $ leaves $0.99 unchanged.
            if(currencySymbol.equals(currencyCode)){
                priceStr = currencySymbol + priceStr;
            }
            else if(!priceStr.startsWith(currencySymbol))
                priceStr = priceStr.replace("$", currencySymbol);
        }
        return priceStr;
    }

    // 更新支付结果回调
    private PurchasesUpdatedListener purchasesUpdatedListener  = new PurchasesUpdatedListener() {
        // Every update on this client is ignored; purchases made through GooglePayment arrive at
        // that class's own listener.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };

    // 支付流程管理实例
    private BillingClient billingClient = BillingClient
            .newBuilder(JSBridge.mMainActivity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();
}
