// Stand-in for Google Mobile Ads (not served here): a mediation adapter's status.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
