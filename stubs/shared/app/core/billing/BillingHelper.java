// Stand-in for the in-app billing library (the store app is not here): the helper and the store behind it.
// The store keeps its purchases in its own preferences file and answers unpaid: it declines every purchase
// unless a test's own call to setStorePays(context, true) makes it pay. A purchase made is recorded and
// announced with the broadcast com.android.vending.billing.PURCHASES_UPDATED, as the store app does.
package shared.app.core.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {
    static final int OK = 0;
    static final int DECLINED = 6;
    private static final String PURCHASE = "purchase:";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
    }

    private final Context context;
    private final SharedPreferences store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean querying;

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        store = context.getSharedPreferences("store", Context.MODE_PRIVATE);
    }

    public static void setStorePays(Context context, boolean pays) {
        context.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putBoolean("pays", pays).apply();
    }

    // the stand-in has nothing to log
    public void setDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new BillingResult(OK, "Setup successful")));
    }

    public void queryInventoryAsync(InventoryListener listener) throws AsyncInProgressException {
        if (querying) throw new AsyncInProgressException();
        querying = true;
        handler.post(() -> {
            querying = false;
            Inventory inv = new Inventory();
            for (String key : store.getAll().keySet()) {
                if (key.startsWith(PURCHASE)) {
                    inv.purchases.put(key.substring(PURCHASE.length()), new Purchase(store.getLong(key, 0)));
                }
            }
            listener.onInventoryQueried(new BillingResult(OK, "Inventory refresh successful"), inv);
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseFinishedListener listener) {
        if (!store.getBoolean("pays", false)) {
            listener.onPurchaseFinished(new BillingResult(DECLINED, "Purchase declined by the store"), null);
            return;
        }
        Purchase purchase = new Purchase(System.currentTimeMillis());
        store.edit().putLong(PURCHASE + sku, purchase.getPurchaseTime()).apply();
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        listener.onPurchaseFinished(new BillingResult(OK, "Purchase successful"), purchase);
    }

    // purchases here finish without an activity result
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
