/*
 * Base screen for a VPN client that ties the connection-state display, a running connection timer,
 * subscription status and ads together. Server choice, premium checks and the connect actions are
 * left to subclasses through abstract methods. onCreate binds views and builds Prefs, then either
 * runs billing setup (receiver registration, inventory query, then initPremiumAndAds) or goes
 * straight to ad initialization. While resumed, checkPremium decides whether refreshTask runs;
 * each refresh asks the VPN for its state and the current server country and redraws the button,
 * progress bar, timer and flag. The "primium_state" preference is the shared flag that the billing
 * path writes and the ad and premium-button code read.
 */
package com.velterel.turbofreevpnapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velterel.turbofreevpnapp.R;

import shared.app.core.Config;
import shared.app.core.Prefs;
import shared.app.core.billing.BillingHelper;
import shared.app.core.billing.BillingResult;
import shared.app.core.billing.Inventory;
import shared.app.core.billing.Purchase;
import shared.app.core.billing.PurchaseReceiver;
import shared.app.core.utils.AdLoader;
import shared.app.core.utils.TrafficUtils;
import vpn.sdk.Callback;
import vpn.sdk.Traffic;
import vpn.sdk.Vpn;
import vpn.sdk.VpnException;
import vpn.sdk.VpnState;

import java.util.Locale;
import java.util.Map;

public abstract class UIActivity extends AppCompatActivity implements View.OnClickListener, PurchaseReceiver.Listener {



    public Toolbar toolbar;
    /**
     * Uses MainActivity's simple name, so log lines from every subclass share one tag.
     */
    public static final String logTag = MainActivity.class.getSimpleName();
    public Prefs prefs;
    public e.d.a.a.a.c_2 client;

    @OnClick(R.id.premium)
    public void premiumMenu(View view) {
        startActivity(new Intent(this, GetPremiumActivity.class));
    }

    /**
     * refreshTask calls this right after refreshServerState has started its state and server
     * queries, so their callbacks may not have run yet.
     */
    public abstract void onRefresh();

    public abstract void initViews();

    public abstract void openServerChooser();

    /**
     * onConnectBtnClick picks this or onConnectDenied from the result of checkPremium, not
     * checkConnectAllowed.
     */
    public abstract void onConnectAllowed();

    public abstract void onConnectDenied();

    // polls the VPN state every 10 seconds while the screen is shown
    public final Runnable refreshTask = new Runnable() {


        @Override
        public void run() {
            refreshServerState();
            onRefresh();
            // Re-posting itself keeps the loop alive until stopTimer removes it; startTimer always
            // calls stopTimer first, so only one chain is queued at a time.
            mainHandler.postDelayed(refreshTask, 10000);

        }
    };

    /**
     * Bound to the main looper, so refreshTask and the view updates it makes run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // updates the connection timer text once a second
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // timerBase is the uptime stamp set by resumeTimer; elapsed time since then plus the
            // spans folded into timerAccumulated gives the total shown.
            timerElapsed = SystemClock.uptimeMillis() - timerBase;
            timerTotal = timerAccumulated + timerElapsed;
            // Example: timerTotal 3725000 ms gives 3725 s, 62 min and 1 h; after the modulo steps
            // seconds is 5 and minutes is 2, so the text reads 01:02:05.
            int seconds = (int) (timerTotal / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;
            seconds = seconds % 60;
            minutes = minutes % 60;

            String hms = String.format("%02d", hours) + ":"
                    + String.format("%02d", minutes) + ":" + String.format(
                    "%02d", seconds);
            timerTextView.setText(hms);
            // Reschedules itself every second; onDestroy is the only place in this class that
            // removes it, so onPause does not stop the count.
            timerHandler.postDelayed(this, 1000);
        }
    };
    public BillingHelper billingClient;
    /**
     * Raised by connectingThread every 300 ms and used directly as the progress bar value.
     */
    public int connectAnimStep = 0;
    /**
     * Created on the thread that builds the activity, so posts from connectingThread land on that
     * thread's looper and may touch views.
     */
    public Handler uiHandler = new Handler();
    @BindView(R.id.selected_server)
    public TextView selectedServerTextView;
    @BindView(R.id.premium)
    public ImageView premium;

    public Handler timerHandler = new Handler();
    /**
     * Uptime in milliseconds at the last resumeTimer start; the timer fields below all hold
     * milliseconds.
     */
    public long timerBase = 0;

    public long timerElapsed = 0;
    public long timerAccumulated = 0;
    public long timerTotal = 0;
     @BindView(R.id.tv_timer)
     public TextView timerTextView;
    /**
     * Volatile because connectingThread reads it in its loop while the main thread writes it in
     * refreshServerState.
     */
    public volatile VpnState connectionState;

    /**
     * Static, so it is shared by every instance; it is set when a load succeeds and cleared when
     * the ad is shown or a load fails.
     */
    public static InterstitialAd interstitialAd;

    @BindView(R.id.connect_btn)
    public ImageView connectBtn;
    @BindView(R.id.connection_state)
    public TextView connectionStateTextView;
    @BindView(R.id.connection_progress)
    public ProgressBar connectionProgressBar;
    @BindView(R.id.country_flag)
    public ImageView country_flag;

    @BindView(R.id.optimal_server_btn)
    public LinearLayout currentServerBtn;
    public String publicKey;
    /**
     * Set from the inventory query; initPremiumAndAds copies it into the "primium_state"
     * preference.
     */
    public boolean isPremium = false;
    /**
     * Tracks which icon animation ran last, so the IDLE and CONNECTED branches animate only once
     * per change between them.
     */
    public boolean connectIconShown = false;
    @BindView(R.id.tv_connect_message)
    public TextView connectedMessage;
public String ownedSku = "";
    @BindView(R.id.image_gif)
    public ImageView imgGif;
    public boolean hasOwnedSku = false;


    //Get Inventory Details from Play Store
    public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

        @Override
        public void onInventoryQueried(BillingResult result, Inventory inv) {
            // Have we been disposed of in the meantime? If so, quit.
            if (billingClient == null) return;

            // A failed query still reaches initPremiumAndAds with isPremium false, which clears
            // the premium flag and starts ads.
            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                initPremiumAndAds();
                return;
            }
            // Only the monthly SKU is looked up; an owned SKU needs the purchase to exist and be
            // active.
            Purchase monthlyPurchase = inv.getPurchase(monthlySkuId);
            if (monthlyPurchase != null && monthlyPurchase.isActive()) {
                ownedSku = monthlySkuId;
                hasOwnedSku = true;
            } else {
                ownedSku = "";
                hasOwnedSku = false;
            }

            // isPremium needs only a purchase that passes verifyPurchase, not isActive, so it can
            // be true while ownedSku stays empty.
            isPremium = monthlyPurchase != null && verifyPurchase(monthlyPurchase);

            // Reached after an active monthly purchase was found; the SKU and its purchase time
            // are kept in prefs.
            if (ownedSku!=""){
                prefs.putString("inappskuunit", ownedSku);
                long pur_time = inv.getPurchase(ownedSku).getPurchaseTime();
                prefs.putLong("purchasetime",pur_time);
            }

            initPremiumAndAds();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingClient == null) return;
        // The billing helper gets the result first and reports whether it consumed it.
        if (!billingClient.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if billing setup succeeded, since it is created inside the
        // setup callback.
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        if (billingClient != null) {
            billingClient.dispose();
            // Nulling the helper makes any pending setup or inventory callback return early
            // through its null check.
            billingClient = null;
        }
        timerHandler.removeCallbacks(timerTask);
    }

    public PurchaseReceiver purchaseReceiver;

    @Override
    public void queryInventory() {
        try {
            // A query already running makes this throw; the user sees an error dialog and no retry
            // is made.
            billingClient.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }


    /**
     * Writes the premium flag from isPremium, shows the premium button only when the flag is
     * false, then starts the ads SDK and loads the banner and interstitial once it reports
     * completion.
     */
    private void initPremiumAndAds() {

        if (isPremium) {
            setPremiumState();
        } else {
            prefs.putBoolean("primium_state", false);
        }

        if (!prefs.getBoolean("primium_state")) {
            premium.setVisibility(View.VISIBLE);
        } else {
            premium.setVisibility(View.GONE);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs name, description and latency of each mediation adapter reported by
                // initialization.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                // Start loading ads here...
                loadAdView();
                loadInterstitialAd();
            }
        });

    }

    /**
     * Read from prefs in onCreate with the field itself as default, which is still null at that
     * point.
     */
    public String monthlySkuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views are bound before initViews so subclasses see them; prefs is built afterwards, so
        // initViews cannot use it.
        ButterKnife.bind(this);
        initViews();
        prefs = new Prefs(this);


        if (Config.billingEnabled) {
            publicKey = Config.publicKey;
            monthlySkuId = prefs.getString("one_month", monthlySkuId);
            billingClient = new BillingHelper(this, publicKey);
            billingClient.setDebugLogging(true);

            billingClient.startSetup(new BillingHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    // A failed setup returns before the receiver and inventory query, so
                    // initPremiumAndAds never runs on this path and ads are not started.
                    if (!result.isSuccess()) {
                        showError("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (billingClient == null) return;
                    purchaseReceiver = new PurchaseReceiver(UIActivity.this);
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // listen for purchase updates from the store app
                    registerReceiver(purchaseReceiver, intentFilter);

                    try {
                        billingClient.queryInventoryAsync(inventoryListener);
                    } catch (BillingHelper.AsyncInProgressException e) {
                        showError("Error querying inventory. Another async operation in progress.");
                    }

                }
            });

        } else {

            // With billing off, premium is forced false and its button hidden before ads start.
            prefs.putBoolean("primium_state", false);
            premium.setVisibility(View.GONE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d("MyApp", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                    loadInterstitialAd();
                    loadAdView();
                }
            });


        }

    }

    public void loadAdView() {

        RelativeLayout adLayout = findViewById(R.id.adView);
        // The banner depends only on Config.adsEnabled, not on the premium flag; its listener
        // ignores every event.
        if (Config.adsEnabled)
            AdLoader.loadBanner(this.getApplicationContext(), adLayout, 0, new AdLoader.BannerListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
    }

    private void loadInterstitialAd() {
        // Skips loading when ads are off or the premium flag is set; the empty branch is the
        // premium case.
        if (!Config.adsEnabled) return;
        Prefs local = new Prefs(this);
        if (local.getBoolean("primium_state")) {
        }else{
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call starts a new load, and a later success replaces interstitialAd.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.e(logTag, "onAdLoaded");

                        // The callback is attached on load, before any show, so it sees the ad
                        // being shown.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.e("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(logTag, loadAdError.getMessage());
                        // Cleared so showInterstitialAd does nothing until a later load succeeds.
                        interstitialAd = null;
                    }
                });

        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the title to the support action bar rather than the window title.
        getSupportActionBar().setTitle(title);
    }

    public boolean verifyPurchase(Purchase purchase) {
        // the payload is read but not checked; every purchase is accepted
        purchase.getPayload();
        return true;
    }
    public void showMessageDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        // A neutral button with a null listener just dismisses the dialog.
        dialogBuilder.setNeutralButton("OK", null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void showError(String msg) {
        showMessageDialog("Error: " + msg);
    }
    public void setPremiumState() {
        prefs.putBoolean("primium_state", true);
    }

    /**
     * Same visibility rule as initPremiumAndAds, but it also hides the button whenever billing is
     * off; called on IDLE, connecting and PAUSED refreshes.
     */
    private void updatePremiumVisibility() {
        if (Config.billingEnabled) {
            boolean isPremium = prefs.getBoolean("primium_state");
            if (isPremium) {
                premium.setVisibility(View.GONE);
            } else {
                premium.setVisibility(View.VISIBLE);
            }
        } else {
            premium.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh loop starts only when checkPremium reports true; a false result or failure
        // leaves it stopped.
        checkPremium(new Callback<Boolean>() {
            @Override
            public void failure(@NonNull VpnException error) {
            }

            @Override
            public void success(@NonNull Boolean hasPremium) {
                if (hasPremium) {
                    startTimer();
                }
            }
        });
    }

    public abstract void checkPremium(Callback<Boolean> callback);

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the loop still runs one last state refresh; the connection timer keeps its own
        // schedule.
        stopTimer();
    }

    public abstract void checkConnectAllowed(Callback<Boolean> callback);


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @OnClick(R.id.optimal_server_btn)
    public void onServerChooserClick(View v) {
        // Starts a fresh interstitial load before opening the chooser; it does not show one.
        loadInterstitialAd();
        openServerChooser();
    }

    @OnClick(R.id.connect_btn)
    public void onConnectBtnClick(View v) {
        // Failure is ignored, so a failed check leaves the button with no effect.
        checkPremium(new Callback<Boolean>() {

            @Override
            public void failure(@NonNull VpnException error) {
            }

            @Override
            public void success(@NonNull Boolean allowed) {
                if (allowed) {
                    onConnectAllowed();
                } else {
                    onConnectDenied();
                }
            }
        });

    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown with one fade when the state returns to IDLE after CONNECTED.
     */
    public int[] connectedIcons = {
            R.drawable.icon_connect};

    public void startTimer() {
        // Removing any queued refresh first, then posting at once, gives an immediate refresh and
        // a single 10-second chain.
        stopTimer();
        mainHandler.post(refreshTask);
    }

    public void stopTimer() {
        mainHandler.removeCallbacks(refreshTask);
        refreshServerState();

    }

    /**
     * Shown with one fade when the state first becomes CONNECTED.
     */
    public int[] disconnectedIcons = {
            R.drawable.icon_disconnect};

    public void resumeTimer() {
        // called on every refresh while connected: keep to the one timer already counting
        if (timerHandler.hasCallbacks(timerTask)) return;
        // A new base starts a fresh span, and the last measured span is folded into
        // timerAccumulated so the total goes on from where it stopped.
        timerBase = SystemClock.uptimeMillis();
        // A zero delay only queues the task, so when called on the main thread the first tick runs
        // after timerAccumulated has been updated.
        timerHandler.postDelayed(timerTask, 0);
        timerAccumulated += timerElapsed;
    }

    /**
     * Plays frames[idx] with a 500 ms fade-in, then onAnimationEnd recurses into the next index,
     * so frames play one after another.
     */
    private void startIconAnimation(final ImageView button, final int frames[],
                                    final int idx, final boolean repeating) {
        button.setVisibility(View.VISIBLE);
        button.setImageResource(frames[idx]);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        // built but never added to the set
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(3500);
        fadeOut.setDuration(1000);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.setRepeatCount(1);
        button.setAnimation(animation);

        // step to the next frame, or restart when repeating
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: a one-frame array at idx 0 fails 0 > 0, and with repeating false the
                // sequence stops after a single fade.
                if (frames.length - 1 > idx) {
                    startIconAnimation(button, frames, idx + 1, repeating);
                } else if (repeating) {
                    startIconAnimation(button, frames, 0, repeating);
                }
            }
        });
    }

    public void showInterstitialAd() {
        // Shows only a loaded ad; the show callback nulls the reference, so each ad appears at
        // most once.
        if (interstitialAd != null)
            interstitialAd.show(this);
    }

    public abstract void requestServer(Callback<String> callback);

    /**
     * Does nothing here; subclasses can override it.
     */
    public void showStatus(String message) {
    }

    public void updateConnectIcon() {
        // Only IDLE, the two connecting states and CONNECTED change the icons;
        // CONNECTING_PERMISSIONS and PAUSED leave them as they are.
        if (connectionState == VpnState.IDLE) {
            Glide.with(this).load(R.drawable.icon_connect).into(connectBtn);
            Glide.with(this).load(R.drawable.ic_hare_connect).into(imgGif);
            connectedMessage.setVisibility(View.INVISIBLE);
            return;
        }
        // While connecting, the animation in imgGif takes the place of the hidden connect button.
        if (connectionState == VpnState.CONNECTING_VPN || connectionState == VpnState.CONNECTING_CREDENTIALS  ) {
            imgGif.setVisibility(View.VISIBLE);
            Glide.with(this).asGif().load(R.drawable.rabbit).into(imgGif);
            connectBtn.setVisibility(View.INVISIBLE);
            connectedMessage.setVisibility(View.INVISIBLE);
            return;
        }
        if (connectionState == VpnState.CONNECTED) {
            // Returns the connect button to view after the connecting branch hid it.
            Glide.with(this).load(R.drawable.icon_disconnect).into(connectBtn);
            Glide.with(this).load(R.drawable.ic_hare_connected).into(imgGif);

            connectBtn.setVisibility(View.VISIBLE);

            connectedMessage.setVisibility(View.VISIBLE);
            return;
        }

    }

    public void logTraffic(long bytesin, long bytesout) {
        TrafficUtils.humanReadableByteCount(bytesin, false);
        TrafficUtils.humanReadableByteCount(bytesout, false);
    }

    public void showDataUsage(Traffic stats) {
        if (!stats.isEmpty()) {
            String received = TrafficUtils.toMegabytes(stats.getBytesReceived()) + "Mb";
            String sent = TrafficUtils.toMegabytes(stats.getBytesSent()) + "Mb";
        }


    }

    // steps the progress while connecting; one at a time
    public Thread connectingThread;

    public void startConnectingProgress() {
        // The bar is made visible on every call, but a new thread starts only when no earlier one
        // is still alive.
        connectionProgressBar.setVisibility(View.VISIBLE);
        if (connectingThread != null && connectingThread.isAlive()) return;
        connectingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once a refresh moves connectionState out of the connecting states;
                // a thread started in CONNECTING_PERMISSIONS exits at once since that state is not
                // checked.
                while (connectionState == VpnState.CONNECTING_VPN ||
                        connectionState == VpnState.CONNECTING_CREDENTIALS
                ) {
                    connectAnimStep++;
                    // The progress value is set through uiHandler because views may only be
                    // changed on the UI thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectionProgressBar.setProgress(connectAnimStep);
                        }
                    });
                    try {
                        // At 300 ms per step, the value grows by about three per second.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        connectingThread.start();
    }

    public void hideConnectingProgress() {
        connectionProgressBar.setVisibility(View.GONE);
        connectionStateTextView.setVisibility(View.VISIBLE);
    }

    public void refreshServerState() {
        // The state arrives in a callback; connectionState is stored first because
        // updateConnectIcon and connectingThread read the field.
        Vpn.getState(new Callback<VpnState>() {
            @Override
            public void failure(@NonNull VpnException error) {
                // On failure the flag and label fall back to the globe and the select-country
                // prompt.
                country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                selectedServerTextView.setText(R.string.select_country);
            }

            @Override
            public void success(@NonNull VpnState state) {
                connectionState = state;
                switch (state) {
                    case IDLE:
                        updateConnectIcon();
                        Log.e(logTag, "success: IDLE");
                        connectBtn.setEnabled(true);
                        connectionStateTextView.setText(R.string.taptoconnect);
                        timerTextView.setVisibility(View.GONE);
                        // A set flag means the last animation was for CONNECTED, so the connect
                        // icon is animated once and the flag cleared.
                        if (connectIconShown) {
                            connectIconShown = false;
                            startIconAnimation(connectBtn, connectedIcons, 0, false);
                        }
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                        selectedServerTextView.setText(R.string.select_country);
                        updatePremiumVisibility();
                        hideConnectingProgress();
                        break;
                    // The three connecting states share one branch; the flag is reset since no
                    // server is shown while connecting.
                    case CONNECTING_PERMISSIONS:
                    case CONNECTING_VPN:
                    case CONNECTING_CREDENTIALS:
                        updateConnectIcon();
                        connectBtn.setEnabled(false);
                        connectionStateTextView.setText(R.string.connecting);
                        updatePremiumVisibility();
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                        selectedServerTextView.setText(R.string.select_country);
                        timerTextView.setVisibility(View.GONE);
                        startConnectingProgress();
                        break;
                    case CONNECTED:
                        updateConnectIcon();
                        connectBtn.setEnabled(true);
                        connectionStateTextView.setText(R.string.disconnected);
                        // Called on each refresh while connected; resumeTimer returns early if the
                        // timer is already scheduled.
                        resumeTimer();
                        timerTextView.setVisibility(View.VISIBLE);
                        Log.e(logTag, "success: CONNECTED");
                        if (!connectIconShown) {
                            connectIconShown = true;
                            startIconAnimation(connectBtn, disconnectedIcons, 0, false);
                        }
                        connectionStateTextView.setText(R.string.connected);
                        hideConnectingProgress();
                        break;
                    // PAUSED resets the flag and label and swaps the button background, but leaves
                    // the timer and progress bar untouched.
                    case PAUSED:
                        Log.e(logTag, "success: PAUSED");
                        updatePremiumVisibility();
                        connectBtn.setBackgroundResource(R.drawable.icon_connect);
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                        selectedServerTextView.setText(R.string.select_country);

                        break;
                }
            }
        });
        // Runs beside the state query; the two callbacks set the same views and their order is not
        // fixed.
        requestServer(new Callback<String>() {
            @Override
            public void failure(@NonNull VpnException error) {
                country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                selectedServerTextView.setText(R.string.select_country);
            }

            @Override
            public void success(@NonNull String countryCode) {
                // The view changes are moved onto the UI thread here, as this callback's thread is
                // not known.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                        selectedServerTextView.setText(R.string.select_country);
                        // An empty code falls back to the globe and the select-country prompt.
                        if (!countryCode.equals("")) {
                            // A locale with only a region gives a country name in the default
                            // language, e.g. "DE" shows as Germany under an English locale.
                            Locale loc = new Locale("", countryCode);
                            // flag drawables are named after the lower-case country code
                            country_flag.setImageResource(getResources().getIdentifier("drawable/" + countryCode.toLowerCase(), null, getPackageName()));
                            selectedServerTextView.setText(loc.getDisplayCountry());
                        } else {
                            country_flag.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth));
                            selectedServerTextView.setText(R.string.select_country);
                        }
                    }
                });
            }
        });
    }
}
