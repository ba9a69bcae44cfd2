// Stand-in for the VPN SDK (no registry serves it): its result callback.
package vpn.sdk;

import androidx.annotation.NonNull;

public interface Callback<T> {
    void failure(@NonNull VpnException error);

    void success(@NonNull T result);
}
