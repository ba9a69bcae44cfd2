/*
 * Fills in the VPN hooks of UIActivity: the premium state from the "primium_state" preference,
 * whether a connection may start, the saved country, the server chooser and the traffic shown on
 * refresh. A connect request first asks Vpn for the tunnel's state. An idle tunnel is started with
 * the saved country and any other state is stopped, so one button both connects and disconnects.
 * Every state change from start or stop reaches tunnelListener, which refreshes the server display
 * and shows an interstitial once connected. The chooser and the connect path share the country
 * code through prefs under COUNTRY.
 */
package com.velterel.turbofreevpnapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.velterel.turbofreevpnapp.R;

import vpn.sdk.Callback;
import vpn.sdk.Vpn;
import vpn.sdk.VpnException;
import vpn.sdk.VpnState;

import java.util.Locale;

public class MainActivity extends UIActivity {

    // the chosen country's code, "" for the optimal server
    public static final String COUNTRY = "country";

    // follows the tunnel as it changes
    public final Callback<VpnState> tunnelListener = new Callback<VpnState>() {
        @Override
        public void failure(@NonNull VpnException error) {
            showError("VPN: " + error);
        }

        @Override
        public void success(@NonNull VpnState state) {
            refreshServerState();
            if (state == VpnState.CONNECTED) {
                showInterstitialAd();
            }
        }
    };

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void checkPremium(Callback<Boolean> callback) {
        // A missing key reads as false, so a fresh install is not premium.
        callback.success(prefs.getBoolean("primium_state"));
    }

    @Override
    public void onConnectDenied() {
        // A denied connection sends the user to the purchase screen instead.
        startActivity(new Intent(this, GetPremiumActivity.class));
    }

    // a new connection may start while the tunnel is idle
    @Override
    public void checkConnectAllowed(Callback<Boolean> callback) {
        Vpn.getState(new Callback<VpnState>() {
            @Override
            public void failure(@NonNull VpnException error) {
                callback.failure(error);
            }

            @Override
            public void success(@NonNull VpnState state) {
                // Only IDLE allows a start; CONNECTING_VPN or CONNECTED give false, which
                // onConnectAllowed turns into a stop.
                callback.success(state == VpnState.IDLE);
            }
        });
    }

    @Override
    public void onConnectAllowed() {
        checkConnectAllowed(new Callback<Boolean>() {
            @Override
            public void failure(@NonNull VpnException error) {
                // Errors go to the same place as tunnel errors, an on-screen message.
                tunnelListener.failure(error);
            }

            @Override
            public void success(@NonNull Boolean allowed) {
                if (allowed) {
                    // Both start and stop report each state change to tunnelListener, which keeps
                    // the screen in step.
                    Vpn.start(prefs.getString(COUNTRY, ""), tunnelListener);
                } else {
                    Vpn.stop(tunnelListener);
                }
            }
        });
    }

    @Override
    public void openServerChooser() {
        final String[] codes = getResources().getStringArray(R.array.countries);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // A code such as "DE" becomes its display name in the device's language, for example
            // "Germany". The names keep the codes' indexes, so `which` maps straight back to a
            // code.
            names[i] = new Locale("", codes[i]).getDisplayCountry();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved before the refresh, so that the display reads the new choice.
                prefs.putString(COUNTRY, codes[which]);
                refreshServerState();
            }
        }).show();
    }

    @Override
    public void requestServer(Callback<String> callback) {
        callback.success(prefs.getString(COUNTRY, ""));
    }

    // the buttons are bound by ButterKnife; no view is given this screen as its listener
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // The traffic is read afresh on each refresh.
        showDataUsage(Vpn.traffic());
    }
}
