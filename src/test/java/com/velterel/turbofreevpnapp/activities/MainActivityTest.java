/*
 * Robolectric tests that drive MainActivity and GetPremiumActivity together on the main looper.
 * setUp resets the shared static state (tunnel stopped, no interstitial, billing and ads on) and
 * saves the product id "monthly". Purchases go through the real subscribe button. BillingHelper
 * declines them unless setStorePays made the store pay; a paid purchase is recorded in the store's
 * preferences and broadcast. Each action is followed by idling the looper, so posted callbacks run
 * before the asserts. idleFor moves the clock past the one-second connect delay and the ten-second
 * poll.
 */
package com.velterel.turbofreevpnapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velterel.turbofreevpnapp.R;

import vpn.sdk.Callback;
import vpn.sdk.Vpn;
import vpn.sdk.VpnException;
import vpn.sdk.VpnState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shared.app.core.Config;
import shared.app.core.Prefs;
import shared.app.core.billing.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    // the tunnel's state as the VPN SDK reports it
    static class Tunnel implements Callback<VpnState> {
        /**
         * Filled in before getState returns, since Vpn calls success at once; it stays null if no
         * callback arrives.
         */
        VpnState state;

        public void failure(VpnException error) {
        }

        public void success(VpnState result) {
            state = result;
        }
    }

    @Before
    public void setUp() {
        // Vpn keeps its state in static fields that outlive each test, so the tunnel goes back to
        // IDLE and any pending CONNECTED is removed.
        Vpn.stop(new Tunnel());
        UIActivity.interstitialAd = null;
        Config.billingEnabled = true;
        Config.adsEnabled = true;
        // The product id that the purchase screen buys.
        new Prefs(context).putString("one_month", "monthly");
    }

    private ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start and resume; idling then runs the
        // callbacks they posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        looper.idle();
        return controller;
    }

    private MainActivity launch() {
        return start().get();
    }

    // premium from the start, so that the state is polled
    private ActivityController<MainActivity> startPremium() {
        subscribe(true);
        // The extra pause and resume take the activity through onResume again once its start-up
        // callbacks have run.
        return start().pause().resume();
    }

    private MainActivity launchPremium() {
        return startPremium().get();
    }

    private GetPremiumActivity subscribe(boolean storePays) {
        // Set before the click, because launchPurchaseFlow reads the flag at purchase time.
        BillingHelper.setStorePays(context, storePays);
        GetPremiumActivity premium = Robolectric.buildActivity(GetPremiumActivity.class).setup().get();
        // The purchase, paid or declined, finishes within this click.
        premium.findViewById(R.id.subscribe).performClick();
        looper.idle();
        return premium;
    }

    private void tap(View view) {
        view.performClick();
        looper.idle();
    }

    private static VpnState tunnel() {
        Tunnel tunnel = new Tunnel();
        Vpn.getState(tunnel);
        return tunnel.state;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void assertShows(MainActivity main, String country, int flag) {
        assertEquals(country, text(main.selectedServerTextView));
        // getCreatedFromResId names the drawable resource that was set, which tells the flags
        // apart.
        assertEquals(flag, shadowOf(main.country_flag.getDrawable()).getCreatedFromResId());
    }

    private static void assertOpenedGetPremium(MainActivity main) {
        // Fails with a NullPointerException if nothing was started.
        assertEquals(GetPremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchShowsFreeMainScreen() {
        MainActivity main = launch();
        assertShows(main, "Select country", R.drawable.ic_earth);
        assertEquals(View.VISIBLE, main.premium.getVisibility());
        assertEquals("Ad", text((TextView) ((ViewGroup) main.findViewById(R.id.adView)).getChildAt(0)));
        assertNotNull(UIActivity.interstitialAd);
    }

    @Test
    public void launchWithPaidSubscriptionIsPremium() {
        subscribe(true);
        MainActivity main = launch();
        assertEquals(View.GONE, main.premium.getVisibility());
        // The flag is expected to be written once the paid purchase is found.
        assertTrue(main.prefs.getBoolean("primium_state"));
    }

    @Test
    public void premiumIconOpensGetPremium() {
        MainActivity main = launch();
        tap(main.premium);
        assertOpenedGetPremium(main);
    }

    @Test
    public void declinedPurchaseShowsErrorAndStays() {
        MainActivity main = launch();
        GetPremiumActivity premium = subscribe(false);
        // BillingResult prints its message and then its code, so the toast reads "Error: Purchase
        // declined by the store (response 6)".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Purchase declined"));
        assertFalse(premium.isFinishing());
        assertEquals(View.VISIBLE, main.premium.getVisibility());
    }

    @Test
    public void purchaseClosesGetPremiumAndTurnsMainScreenPremium() {
        MainActivity main = launch();
        assertTrue(subscribe(true).isFinishing());
        // No restart: the running main screen must turn premium from the purchase made on the
        // other screen.
        assertEquals(View.GONE, main.premium.getVisibility());
    }

    @Test
    public void connectWhenFreeOpensGetPremium() {
        MainActivity main = launch();
        tap(main.connectBtn);
        assertOpenedGetPremium(main);
        // A denied connect must leave the tunnel untouched.
        assertEquals(VpnState.IDLE, tunnel());
    }

    @Test
    public void connectAndDisconnect() {
        MainActivity main = launchPremium();
        tap(main.connectBtn);
        // Vpn.start reports CONNECTING_VPN at once and posts CONNECTED 1000 ms later, hence the
        // one-second idle.
        assertEquals("Connecting…", text(main.connectionStateTextView));
        assertEquals(View.VISIBLE, main.connectionProgressBar.getVisibility());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("Connected", text(main.connectionStateTextView));
        assertEquals(View.VISIBLE, main.timerTextView.getVisibility());
        assertEquals(View.VISIBLE, main.connectedMessage.getVisibility());
        // The second tap finds the tunnel CONNECTED, so the check gives false and onConnectAllowed
        // stops the tunnel.
        tap(main.connectBtn);
        assertEquals("Tap to connect", text(main.connectionStateTextView));
        assertEquals(VpnState.IDLE, tunnel());
    }

    @Test
    public void chosenCountryShowsAndIsConnected() {
        MainActivity main = launchPremium();
        for (String country : new String[] {"Germany", "Japan"}) {
            tap(main.currentServerBtn);
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            // Found by display name, as the chooser lists countries.
            int item = java.util.Arrays.asList(shadowOf(chooser).getItems()).indexOf(country);
            shadowOf(chooser).clickOnItem(item);
            assertShows(main, country, country.equals("Germany") ? R.drawable.de : R.drawable.jp);
        }
        tap(main.connectBtn);
        // The last choice wins: Japan's code is the one passed to Vpn.start.
        assertEquals("JP", Vpn.country());
    }

    @Test
    public void statePolledEvery10SecondsWhileResumed() {
        ActivityController<MainActivity> controller = start();
        subscribe(true);
        MainActivity main = controller.pause().resume().get();
        tap(main.connectBtn);
        looper.idleFor(Duration.ofSeconds(1));
        // The tunnel is stopped without telling the activity, so only the poll can reveal it.
        Vpn.stop(new Tunnel());
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals("Tap to connect", text(main.connectionStateTextView));
        controller.pause();
        // Started while paused. Two poll periods later the text is unchanged, so polling must have
        // stopped at pause.
        Vpn.start("", new Tunnel());
        looper.idleFor(Duration.ofSeconds(20));
        assertEquals("Tap to connect", text(main.connectionStateTextView));
    }

    @Test
    public void stateNotPolledWhenFree() {
        MainActivity main = launch();
        // A free user is never polled, so this start stays unseen.
        Vpn.start("", new Tunnel());
        looper.idleFor(Duration.ofSeconds(20));
        assertEquals("Tap to connect", text(main.connectionStateTextView));
    }

    @Test
    public void timerCountsWholeSecondsWhileConnectedAndStopsAtDestroy() {
        ActivityController<MainActivity> controller = startPremium();
        MainActivity main = controller.get();
        tap(main.connectBtn);
        // The tunnel connects after 1 s and then runs 65 s, so the timer reads 00:01:05.
        looper.idleFor(Duration.ofSeconds(66));
        // the text is at most one tick, a second, behind
        assertTrue(text(main.timerTextView).matches("00:01:0[45]"));
        controller.pause().stop().destroy();
        // Destroy must remove the timer's pending task.
        assertFalse(main.timerHandler.hasCallbacks(main.timerTask));
    }

    @Test
    public void interstitialShownOnceConnected() {
        MainActivity main = launch();
        assertNotNull(UIActivity.interstitialAd);
        subscribe(true);
        tap(main.connectBtn);
        looper.idleFor(Duration.ofSeconds(1));
        // Expected cleared once the CONNECTED state has shown the interstitial.
        assertNull(UIActivity.interstitialAd);
    }

    @Test
    public void billingOffHidesPremiumAndGrantsNone() {
        // Set before the purchase and launch, since both read it.
        Config.billingEnabled = false;
        subscribe(true);
        MainActivity main = launch();
        assertEquals(View.GONE, main.premium.getVisibility());
        // Even with a paid purchase, connecting is still denied.
        tap(main.connectBtn);
        assertOpenedGetPremium(main);
    }

    @Test
    public void adsOffShowNoBannerAndNoInterstitial() {
        Config.adsEnabled = false;
        MainActivity main = launch();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        assertNull(UIActivity.interstitialAd);
    }
}
