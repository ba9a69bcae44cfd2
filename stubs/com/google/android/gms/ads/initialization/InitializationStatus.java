// Stand-in for Google Mobile Ads (not served here): the adapters' statuses after the start.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
