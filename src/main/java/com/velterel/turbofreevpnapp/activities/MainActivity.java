package com.velterel.turbofreevpnapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.velterel.turbofreevpnapp.R;

import e.b.m.m9;
import e.b.q.d0.t2;
import e.b.q.q.b_2;
import e.b.q.t.r;

import java.util.Locale;

public class MainActivity extends UIActivity {

    // the chosen country's code, "" for the optimal server
    public static final String COUNTRY = "country";

    // follows the tunnel as it changes
    public final b_2<t2> tunnelListener = new b_2<t2>() {
        @Override
        public void a(@NonNull r error) {
            showError("VPN: " + error);
        }

        @Override
        public void b(@NonNull t2 state) {
            refreshServerState();
            if (state == t2.CONNECTED) {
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
    public void checkPremium(b_2<Boolean> v) {
        v.b(prefs.getBoolean("primium_state"));
    }

    @Override
    public void onConnectDenied() {
        startActivity(new Intent(this, GetPremiumActivity.class));
    }

    // a new connection may start while the tunnel is idle
    @Override
    public void checkConnectAllowed(b_2<Boolean> v) {
        m9.n(new b_2<t2>() {
            @Override
            public void a(@NonNull r error) {
                v.a(error);
            }

            @Override
            public void b(@NonNull t2 state) {
                v.b(state == t2.IDLE);
            }
        });
    }

    @Override
    public void onConnectAllowed() {
        checkConnectAllowed(new b_2<Boolean>() {
            @Override
            public void a(@NonNull r error) {
                tunnelListener.a(error);
            }

            @Override
            public void b(@NonNull Boolean allowed) {
                if (allowed) {
                    m9.start(prefs.getString(COUNTRY, ""), tunnelListener);
                } else {
                    m9.stop(tunnelListener);
                }
            }
        });
    }

    @Override
    public void openServerChooser() {
        final String[] codes = getResources().getStringArray(R.array.countries);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = new Locale("", codes[i]).getDisplayCountry();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.putString(COUNTRY, codes[which]);
                refreshServerState();
            }
        }).show();
    }

    @Override
    public void requestServer(b_2<String> v) {
        v.b(prefs.getString(COUNTRY, ""));
    }

    // the buttons are bound by ButterKnife; no view is given this screen as its listener
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        showDataUsage(m9.traffic());
    }
}
