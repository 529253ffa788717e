/*
 * Stand-in for the NGA ad SDK's banner controller (an ad service, not in this repository): the
 * banner is a plain placeholder, a solid blue box with the word AD, and a click on it is the user
 * closing it.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NGABannerController implements NGAdController {
    private final ViewGroup container;
    private final NGABannerListener listener;
    private final TextView placeholder;

    NGABannerController(Activity activity, ViewGroup container, NGABannerListener listener) {
        this.container = container;
        this.listener = listener;
        placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(30, 90, 200));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
                NGABannerController.this.listener.onCloseAd();
            }
        });
    }

    @Override
    public void showAd() {
        if (placeholder.getParent() == null) {
            container.addView(placeholder, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listener.onShowAd();
    }

    /**
     * Removes the banner with no callback.
     */
    public void closeAd() {
        container.removeView(placeholder);
    }
}
