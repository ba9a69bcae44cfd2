/*
 * Lets the user buy the monthly subscription. onCreate inflates the layout, binds the subscribe
 * button through ButterKnife and creates a BillingHelper with the app's public key. A tap reads
 * the product id saved under "one_month" and launches the purchase flow; a failure shows a long
 * toast with the result, and a success closes the screen.
 */
package com.velterel.turbofreevpnapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velterel.turbofreevpnapp.R;

import shared.app.core.Config;
import shared.app.core.Prefs;
import shared.app.core.billing.BillingHelper;
import shared.app.core.billing.BillingResult;
import shared.app.core.billing.Purchase;

// the monthly plan, bought through the store
public class GetPremiumActivity extends AppCompatActivity {

    public BillingHelper billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_premium);
        // Must follow setContentView, so that the subscribe view exists when the @OnClick handler
        // is bound.
        ButterKnife.bind(this);
        billingClient = new BillingHelper(this, Config.publicKey);
    }

    @OnClick(R.id.subscribe)
    public void onSubscribeClick(View v) {
        // If "one_month" was never saved, null is passed as the product id.
        String monthlySkuId = new Prefs(this).getString("one_month", null);
        billingClient.launchPurchaseFlow(this, monthlySkuId, new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                if (result.isFailure()) {
                    Toast.makeText(GetPremiumActivity.this, "Error: " + result, Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the helper's posted callbacks, so none runs after the screen is gone.
        billingClient.dispose();
    }
}
