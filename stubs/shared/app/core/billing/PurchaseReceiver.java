// Stand-in for the in-app billing library (the store app is not here): hears the store's broadcast that purchases changed.
package shared.app.core.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {

    public interface Listener {
        void queryInventory();
    }

    private final Listener listener;

    public PurchaseReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.queryInventory();
    }
}
