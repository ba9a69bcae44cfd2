package shared.app.core.utils;

import java.util.Locale;

public class TrafficUtils {

    // e.g. 1536 bytes: "1.5 KiB" (si false, steps of 1024) or "1.5 kB" (si true, steps of 1000)
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        double value = bytes;
        int exp = 0;
        // one step up as soon as the figure would round to a whole unit
        while (value >= unit - 0.05 && exp < 6) {
            value /= unit;
            exp++;
        }
        if (exp == 0) return bytes + " B";
        // exp 1 is the first letter: k or K, then M, G, T, P, E.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }

    public static String toMegabytes(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }
}
