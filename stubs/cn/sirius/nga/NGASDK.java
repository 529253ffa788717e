/*
 * Stand-in for the NGA ad SDK (an ad service, not in this repository). It serves no real ads:
 * init succeeds when the args hold an appId, and a load is ready at once for any non-empty
 * position id, with a placeholder to show.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public class NGASDK {
    public static final int ERROR_NO_POSITION = 2001;

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    public void init(Activity activity, Map<String, Object> args, InitCallback callback) {
        Object appId = args.get("appId");
        if (appId == null || TextUtils.isEmpty(appId.toString())) {
            callback.fail(new IllegalArgumentException("appId is required"));
        } else {
            callback.success();
        }
    }

    /**
     * Tells the properties' listener onRequestAd, then onErrorAd when the position id is empty,
     * else onReadyAd with a controller for that ad type.
     */
    public void loadAd(NGAdProperties properties) {
        properties.getListener().onRequestAd();
        if (TextUtils.isEmpty(properties.getPosId())) {
            properties.getListener().onErrorAd(ERROR_NO_POSITION, "position id is empty");
        } else {
            properties.getListener().onReadyAd(properties.createController());
        }
    }
}
