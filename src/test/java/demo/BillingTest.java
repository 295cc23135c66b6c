/*
 * Exercises price lookup, buying and compensation of held purchases, reading results as the calls
 * made to the game script. The BillingClient in use answers on the main looper, so most steps are
 * followed by idle(). It ends every purchase flow cancelled and holds no purchases. Store-side
 * purchases are therefore fed in through the listener GooglePayment registered, or by swapping in
 * a client that returns one. Order ids, tokens and the quantity of the fake purchases reappear in
 * the expected script calls.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cannoncraft.mihuan.R;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends AppTest {
    private static final BillingResult OK = new BillingResult(BillingClient.BillingResponseCode.OK);

    /**
     * A coins_100 purchase in the given state, built from JSON that the Purchase constructor
     * parses. The quantity 3 and token-<orderId> show up in the expected ServerAuth1 and
     * PaymentSuccess calls.
     */
    private static Purchase purchase(String orderId, int state) throws Exception {
        return new Purchase(new JSONObject().put("orderId", orderId).put("productIds", new JSONArray().put("coins_100"))
                .put("purchaseToken", "token-" + orderId).put("purchaseState", state).put("quantity", 3).toString(), "");
    }

    /** The store's side of a purchase update, as Play Billing would call it. */
    private static PurchasesUpdatedListener storeListener() throws Exception {
        // purchasesUpdatedListener is private to GooglePayment, so it is read by reflection.
        Field field = GooglePayment.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        return (PurchasesUpdatedListener) field.get(GooglePayment.instance());
    }

    private static JSONObject argument(String call) throws Exception {
        // Parses the JSON between the first '(' and the final ')' of a call such as
        // SetPrices({...}).
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
    }

    @Test
    public void pricesAreSentThenBuyFlowEndsUnpaid() throws Exception {
        ShadowLog.clear();
        // Four ids, one of them not in the catalogue. The first script call is expected to carry
        // prices for only the three that exist, and the last call to be PaymentFail.
        GoogleQueryPurchases.instance().Init(new String[]{"coins_500", "coins_100", "coins_1200", "not_sold"});
        idle();
        JSONObject prices = argument(js().get(0));
        assertEquals(3, prices.length());
        assertEquals("HK$4.99", prices.getString("coins_500"));
        assertEquals("$0.99", prices.getString("coins_100"));
        assertEquals("SGD$9.99", prices.getString("coins_1200"));
        assertEquals("Platform._gg.PaymentFail()", lastJs());
    }

    @Test
    public void replaceCurrencySymbolRules() {
        GoogleQueryPurchases query = GoogleQueryPurchases.instance();
        // Expected outputs: a code with no $ is put before the $ (HKD$10.00). A symbol such as US$
        // replaces the bare $. A plain $ symbol, or a price with no $ such as €1,00, is left
        // unchanged.
        assertEquals("HKD$10.00", query.replaceCurrencySymbol("$10.00", "HKD", "HKD"));
        assertEquals("US$0.99", query.replaceCurrencySymbol("$0.99", "USD", "US$"));
        assertEquals("$0.99", query.replaceCurrencySymbol("$0.99", "USD", "$"));
        assertEquals("€1,00", query.replaceCurrencySymbol("€1,00", "EUR", "€"));
    }

    @Test
    public void buy() throws Exception {
        // The purchase that Init starts ends cancelled here, so PaymentFail is the expected last
        // call.
        GooglePayment.instance().Init("coins_100");
        idle();
        assertEquals("Platform._gg.PaymentFail()", lastJs());

        ShadowLog.clear();
        // A purchased update is expected to give three calls in order: SetPaymentNum, then
        // ServerAuth1 with product id and token, then PaymentSuccess with id and quantity.
        storeListener().onPurchasesUpdated(OK, Collections.singletonList(purchase("GPA.buy", Purchase.PurchaseState.PURCHASED)));
        idle();
        assertEquals("Platform._gg.SetPaymentNum()", js().get(0));
        assertEquals("Platform._gg.ServerAuth1({\"id\":\"coins_100\",\"token\":\"token-GPA.buy\"})", js().get(1));
        assertEquals("Platform._gg.PaymentSuccess({\"id\":\"coins_100\",\"quantity\":3})", js().get(2));

        ShadowLog.clear();
        // A pending update and then the same order as purchased: neither is expected to lead to
        // ServerAuth1.
        storeListener().onPurchasesUpdated(OK, Collections.singletonList(purchase("GPA.pending", Purchase.PurchaseState.PENDING)));
        storeListener().onPurchasesUpdated(OK, Collections.singletonList(purchase("GPA.pending", Purchase.PurchaseState.PURCHASED)));
        idle();
        assertFalse(js().stream().anyMatch(call -> call.startsWith("Platform._gg.ServerAuth1")));
    }

    @Test
    public void compensation() throws Exception {
        GooglePayment payment = GooglePayment.instance();
        // With no held purchases, the script is expected to be told SetVisible(false).
        payment.QueryPurchasesAsync(true);
        idle();
        assertEquals("Platform._gg.SetVisible(false)", lastJs());

        Purchase held = purchase("GPA.held", Purchase.PurchaseState.PURCHASED);
        BillingClient store = payment.billingClient;
        // A client that always returns the held purchase; finally puts the original client back
        // for later code.
        payment.billingClient = new BillingClient(null) {
            @Override
            public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
                listener.onQueryPurchasesResponse(OK, Collections.singletonList(held));
            }
        };
        try {
            // This client answers at once instead of posting, so lastJs() is read with no idle().
            payment.QueryPurchasesAsync(true);
            assertEquals("Platform._gg.SetVisible(true)", lastJs());
            // With false, the script gets a JSON array whose first entry is the held purchase's
            // original JSON.
            payment.QueryPurchasesAsync(false);
            String call = lastJs();
            assertEquals(held.getOriginalJson(), new JSONArray(call.substring(call.indexOf('(') + 1, call.length() - 1)).getString(0));

            ShadowLog.clear();
            // An order id the store does not hold makes no script call; the held one is paid out
            // as PaymentSuccess.
            payment.GetCompensate("GPA.unknown");
            idle();
            assertTrue(js().isEmpty());
            payment.GetCompensate("GPA.held");
            idle();
            assertEquals("Platform._gg.PaymentSuccess({\"id\":\"coins_100\",\"quantity\":3})", lastJs());
        } finally {
            payment.billingClient = store;
        }
    }

    @Test
    public void paymentScreenButtonQueriesPrices() {
        // settingPayment is expected to show a layout whose button reads Pay; a click queries
        // prices for the given ids.
        JSBridge.mMainActivity.settingPayment(new String[]{"coins_100"});
        Button button = activity.findViewById(R.id.to_google_pay_btn);
        assertEquals("Pay", button.getText().toString());
        ShadowLog.clear();
        button.performClick();
        idle();
        assertEquals("Platform._gg.SetPrices({\"coins_100\":\"$0.99\"})", js().get(0));
    }
}
