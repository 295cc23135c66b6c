/*
 * Runs a Google Play in-app purchase for the game script. Init connects the BillingClient, looks
 * up the product and opens the purchase screen. purchasesUpdatedListener then reports each
 * finished purchase to the script, consumes it, and reports the granted quantity once consumption
 * is confirmed; failures and cancellations send Platform._gg.PaymentFail(). QueryPurchasesAsync
 * and GetCompensate find purchases Google still holds as owned, cache them by order id and send
 * them through the same verify-and-consume steps. The billingClient field's initializer reads
 * purchasesUpdatedListener, so that field must stay declared above it.
 */
package demo;

import android.util.ArrayMap;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 支付管理类
 * 功能：处理 Google Play In-App Purchases，包括商品查询、购买、消费和补偿订单
 * 说明：封装 Google Play Billing Library 的支付流程
 */
public class GooglePayment {
    // 待处理订单 ID 列表
    private ArrayList<String> pendingOrderIds = new ArrayList<>();

    // 补偿购买记录映射
    private ArrayMap<String, Purchase> compensatedPurchases = new ArrayMap<>();

    private String af_currency = "";  // 货币类型
    private float af_price = 0;  // 商品金额
    private int af_quantity = 0;  // 商品数量

    private static String TAG = "谷歌支付";

    private static GooglePayment _instance;

    /**
     * 获取单例实例
     * @return GooglePayment 单例对象
     */
    public static GooglePayment instance(){
        // Created lazily on the first call; construction runs the field initializers, which build
        // a BillingClient from JSBridge.mMainActivity, so that activity must already be set.
        if (_instance == null){
            _instance = new GooglePayment();
        }
        return _instance;
    }

    /**
     * 检查是否为待处理订单
     * @param orderId 订单 ID
     * @return 是否为待处理订单
     */
    private boolean IsPendingPurchase(String orderId){
        // Linear scan over order ids the purchase listener saw as PENDING; nothing in this class
        // removes entries, so an id once added keeps returning true.
        for(String i : pendingOrderIds){
            if (i.equals(orderId)){
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化支付服务
     * @param id Google Play Console 的产品 ID
     */
    public void Init(String id){
        // The id is used twice: to connect, and after a successful setup as the single product
        // queried and offered for purchase.
        ConnectGoogle(id);
    }

    /**
     * 连接 Google Play 服务
     * @param productId 商品 ID
     */
    private void ConnectGoogle(String productId){
        // 创建支付管理器实例
        if(billingClient == null){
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

                // Only an OK setup goes on to the product lookup; any other code ends the flow
                // here with no script callback.
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    // 流程没有报错 -> 连接成功
                    BillingResult featureSupported = billingClient.isFeatureSupported("fff");
                    Log.d(TAG, "onBillingSetupFinished: "+featureSupported);
                    // 直接调起支付界面
                    QueryPurchases(productId);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; no reconnect is attempted here.
                Log.d(TAG, "onBillingServiceDisconnected!" );
            }
        });
    }

    /**
     * 查询商品并发起支付
     * @param productId 商品 ID
     */
    public void QueryPurchases(String productId){
        // 创建商品列表，准备查询
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // 添加商品
        products.add(QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        // 创建查询对象
        QueryProductDetailsParams queryParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(products)
                .build();
        // The query is asynchronous; the purchase screen is opened from its callback, not from
        // this method.
        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                // Only the first returned entry is used, matching the single product added to the
                // query above.
                ProductDetails productDetails = productDetailsList.get(0);
                // 先创建一个商品详情列表
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                // 添加一个商品
                productDetailsParamsList.add(
                        // 开始添加商品
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // 设置商品信息
                                .setProductDetails(productDetails)
                                // 添加到列表
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        // 将列表放入参数
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                // The outcome of the purchase screen does not come back here; Google Play delivers
                // it to purchasesUpdatedListener.
                billingClient.launchBillingFlow(JSBridge.mMainActivity, billingFlowParams);
            }
        });
    }

    // 更新支付结果回调
    private PurchasesUpdatedListener purchasesUpdatedListener  = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            // An OK code with a null purchase list falls through to the final else and is reported
            // as a failure, like any non-OK code other than USER_CANCELED.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                // Sent once per OK update, before any purchase is examined and whatever states the
                // purchases are in.
                ConchJNI.RunJS("Platform._gg.SetPaymentNum()");
                for (Purchase purchase : purchases) {
                    Log.d(TAG, "onPurchasesUpdated: 状态"+purchase.getPurchaseState());
                    // A pending order id is remembered so that a later PURCHASED update for the
                    // same order is skipped below; such an order can still be granted through
                    // QueryPurchasesAsync and GetCompensate.
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                        // 待处理订单 -> 加入数组
                        pendingOrderIds.add(purchase.getOrderId());
                    }
                    // Example: order A arriving as PURCHASED and never seen pending goes to
                    // handlePurchase; if A earlier arrived as PENDING, it is skipped with no
                    // callback beyond SetPaymentNum.
                    if(purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && !IsPendingPurchase(purchase.getOrderId())){
                        // 已处理订单，且不在待处理数组中，进行校验发放奖励
                        handlePurchase(purchase);
                        Log.d(TAG, "onPurchasesUpdated: 购买成功");
                    }
                }
            }
            else if (billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.USER_CANCELED) {//用户取消了支付 - 通知用户取消
                // Cancellation and other errors send the same PaymentFail call; only the log line
                // tells them apart.
                Log.d(TAG, "onPurchasesUpdated: USER_CANCELED");
                //处理失败回调 显示失败界面
                ConchJNI.RunJS("Platform._gg.PaymentFail()");
            } else {
                // 支付失败 => 显示失败界面
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
                //处理失败回调 显示失败界面
                ConchJNI.RunJS("Platform._gg.PaymentFail()");
            }
        }
    };

    // 支付流程管理实例
    public BillingClient billingClient = BillingClient
            .newBuilder(JSBridge.mMainActivity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    /**
     * 处理购买完成
     * @param purchase 购买对象
     */
    // 校验订单＋发放奖励
    void handlePurchase(Purchase purchase) {//验证订单 给用户发放奖励
        // Only the first product id of the purchase is reported; ServerAuth1 reaches the script
        // before consumption starts, so the success notice comes later from the consume callback.
        ServerAuth1(purchase.getProducts().get(0), purchase.getPurchaseToken());// 服务器验证

        // 消耗商品
        ConsumeProduct(purchase);
    }

    /**
     * 通知服务器验证 查询支付状态
     * @param productId 商品 ID
     * @param purchaseToken 购买令牌
     */
    private void ServerAuth1(String productId,String purchaseToken){
        JSONObject info = new JSONObject();
        try {
            info.put("id",productId);
            info.put("token",purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The script gets the product id and purchase token, e.g.
        // Platform._gg.ServerAuth1({"id":"p1","token":"..."}).
        ConchJNI.RunJS("Platform._gg.ServerAuth1("+info+")");
    }

    /**
     * 消耗商品
     * @param purchase 购买对象
     */
    public void ConsumeProduct(Purchase purchase){
        // Consuming by token lets the one-time product be bought again; until then Google keeps it
        // as owned, which is what the compensation query finds.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        // 获取收据
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The listener captures purchase, so the id and quantity reported on success come from the
        // original purchase object.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // PaymentSuccess is sent only after Google confirms consumption; any other code
                // sends PaymentFail, although ServerAuth1 was already sent for this purchase.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // 发放物品
                    ServerAuth2(purchase.getProducts().get(0), purchase.getPurchaseToken(),purchase.getQuantity());
                    Log.e(TAG, "getPurchaseToken: consumed" );
                }else {
                    // 流程报错  => 显示失败界面
                    //处理失败回调 显示失败界面
                    ConchJNI.RunJS("Platform._gg.PaymentFail()");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 通知服务器消耗完成  服务器发放道具
     * @param productId 商品 ID
     * @param purchaseToken 购买令牌
     * @param num 商品数量
     */
    private void ServerAuth2(String productId,String purchaseToken,int num){
        // The payload holds the product id and quantity; the token argument is not added, e.g.
        // {"id":"p1","quantity":1}.
        JSONObject info = new JSONObject();
        try {
            info.put("id",productId);
            info.put("quantity",num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConchJNI.RunJS("Platform._gg.PaymentSuccess("+info+")");
    }

    /**
     * 异步查询补偿订单
     * @param isVisible 是否查询可见性（true:返回可见性，false:返回补偿订单）
     */
    public void QueryPurchasesAsync(boolean isVisible){
        // With no client there is no callback at all, so the script gets neither SetVisible nor
        // SetOrderIds.
        if (billingClient == null) {
            //连接失败时
            return;
        }
        // A client that is not ready is only logged; the query is still issued.
        if(!billingClient.isReady())
            Log.d(TAG, "BillingClient is not ready!");
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener(){
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        // 支付状态返回
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            // Visible mode only sends SetVisible and leaves compensatedPurchases
                            // unchanged; one PENDING and one PURCHASED purchase give true, an
                            // empty list gives false.
                            if(isVisible){
                                // 返回可见性
                                // 检查列表中是否存在待补偿订单
                                if(list.size() > 0 && list.get(0) != null  && IsNeedCompensate(list)) {
                                    // 按钮可见
                                    ConchJNI.RunJS("Platform._gg.SetVisible(true)");
                                }
                                else{
                                    // 按钮隐藏
                                    ConchJNI.RunJS("Platform._gg.SetVisible(false)");
                                }
                            }else{
                                // 返回补偿订单
                                // 遍历所有订单
                                ArrayList<String> compensateArray = new ArrayList<>();
                                // Only PURCHASED entries are cached and returned, keyed by order
                                // id so a repeated id replaces the earlier entry; purchases A
                                // (PURCHASED) and B (PENDING) give one map entry and a one-element
                                // array.
                                for(Purchase purchase:list){
                                    // 检查订单状态
                                    if(purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                        // 需要补偿的订单只有已支付成功的
                                        compensatedPurchases.put(purchase.getOrderId(),purchase);
                                        // The strings sent are Google's purchase JSON, while
                                        // GetCompensate looks purchases up by order id, so the
                                        // script has to take the id from each string.
                                        compensateArray.add(purchase.getOriginalJson());
                                    }
                                }
                                // 返回补偿订单列表
                                ReturnCompensatedOrderId(compensateArray);

                            }
                        }
                    }
                }
        );
    }

    /**
     * 检查是否需要补偿
     * @param list 订单列表
     * @return 是否需要补偿
     */
    private boolean IsNeedCompensate(List<Purchase> list){
        // Returns true at the first PURCHASED entry, so later states are not logged; PENDING or
        // unspecified entries alone give false.
        for (Purchase purchase : list){
            int state = purchase.getPurchaseState();//0:UNSPECIFIED_STATE(未知)  1:PURCHASED(已购)  2:PENDING(待处理)
            Log.d(TAG, "IsNeedCompensate: "+state);
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                return true;
            }
        }
        return false;
    }

    // 将补偿订单回传给 JavaScript
    private void ReturnCompensatedOrderId(ArrayList<String> orderList){

        // 准备调用 js 函数,带上订单 JSON 字符串数组
        StringBuilder sb = new StringBuilder("Platform._gg.SetOrderIds(");

        // Each entry is added as a string value, so purchase JSON is sent escaped inside a string
        // element, not as a nested object; an empty list sends SetOrderIds([]).
        JSONArray ids = new JSONArray();
        for (String id:orderList){
            ids.put(id);
        }

        sb.append(ids).append(')');

        ConchJNI.RunJS(sb.toString());
    }

    /**
     * 领取补偿奖励
     * @param orderId 订单 ID
     */
    public void GetCompensate(String orderId){
        // 从可处理列表中取出该订单
        Purchase purchase = compensatedPurchases.get(orderId);
        // Only purchases cached by the last non-visible QueryPurchasesAsync can be claimed; an
        // unknown id does nothing and sends no callback, and a handled entry stays in the map.
        if(purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            // 订单存在且已支付
            handlePurchase(purchase);
        }
    }


}
