// Stand-in for the VPN SDK (no registry serves it, and a tunnel needs a device): the tunnel's control.
// It keeps the tunnel's state and country; started, it is connecting, then connected a second later.
// It moves no traffic.
package e.b.m;

import android.os.Handler;
import android.os.Looper;

import e.b.i.d.i.e_2;
import e.b.q.d0.t2;
import e.b.q.q.b_2;

public final class m9 {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static t2 state = t2.IDLE;
    private static String country = "";

    public static void n(b_2<t2> callback) {
        callback.b(state);
    }

    // an empty country leaves the choice of server to the SDK
    public static void start(String country, b_2<t2> listener) {
        m9.country = country;
        change(t2.CONNECTING_VPN, listener);
        handler.postDelayed(() -> change(t2.CONNECTED, listener), 1000);
    }

    public static void stop(b_2<t2> listener) {
        handler.removeCallbacksAndMessages(null);
        change(t2.IDLE, listener);
    }

    public static String country() {
        return country;
    }

    public static e_2 traffic() {
        return new e_2(0, 0);
    }

    private static void change(t2 next, b_2<t2> listener) {
        state = next;
        listener.b(next);
    }
}
