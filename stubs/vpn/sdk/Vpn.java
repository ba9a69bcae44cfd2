// Stand-in for the VPN SDK (no registry serves it, and a tunnel needs a device): the tunnel's control.
// It keeps the tunnel's state and country; started, it is connecting, then connected a second later.
// It moves no traffic.
package vpn.sdk;

import android.os.Handler;
import android.os.Looper;

public final class Vpn {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static VpnState state = VpnState.IDLE;
    private static String country = "";

    public static void getState(Callback<VpnState> callback) {
        callback.success(state);
    }

    // an empty country leaves the choice of server to the SDK
    public static void start(String country, Callback<VpnState> listener) {
        Vpn.country = country;
        change(VpnState.CONNECTING_VPN, listener);
        handler.postDelayed(() -> change(VpnState.CONNECTED, listener), 1000);
    }

    public static void stop(Callback<VpnState> listener) {
        handler.removeCallbacksAndMessages(null);
        change(VpnState.IDLE, listener);
    }

    public static String country() {
        return country;
    }

    public static Traffic traffic() {
        return new Traffic(0, 0);
    }

    private static void change(VpnState next, Callback<VpnState> listener) {
        state = next;
        listener.success(next);
    }
}
