// Stand-in for the ad network's banner loader (Google Mobile Ads is not served here):
// it shows one plain placeholder banner that reads "Ad".
package shared.app.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdLoader {

    public interface BannerListener {
        void onAdFailedToLoad(int error);

        void onAdClicked();

        void onAdClosed();

        void onAdLoaded();

        void onAdOpened();
    }

    public static void loadBanner(Context context, RelativeLayout layout, int position, BannerListener listener) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFF59D);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listener.onAdLoaded();
    }
}
