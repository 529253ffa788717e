/*
 * Stand-in for the Monetize SDK core's rewarded video ad (an ad service, not in this repository):
 * a load is ready at once, and a show of a loaded ad plays to its end, rewarded.
 */
package monetize.sdk.core.ad;

import android.content.Context;

import com.evsanor.monetize.RewardedVideo;

import monetize.sdk.core.util.Logger;

public class RewardedVideoImpl implements RewardedVideo {
  /** The error code of a show before the ad has loaded. */
  public static final int ERROR_NOT_LOADED = 33;

  private final int mSlotId;
  private RewardedVideoListener mListener;
  private boolean mLoaded = false;

  public RewardedVideoImpl(Context context, String appId, int slotId, boolean useTextureView) {
    mSlotId = slotId;
  }

  @Override
  public void setRewardedVideoListener(RewardedVideoListener listener) {
    mListener = listener;
  }

  @Override
  public void load() {
    Logger.debug("load rewarded video slot " + mSlotId);
    mLoaded = true;
    if (mListener != null) {
      mListener.onRewardedVideoLoaded();
    }
  }

  @Override
  public boolean isLoaded() {
    return mLoaded;
  }

  @Override
  public void show() {
    if (!mLoaded) {
      if (mListener != null) {
        mListener.onRewardedVideoError(ERROR_NOT_LOADED, "ad not loaded yet");
      }
      return;
    }
    mLoaded = false;
    if (mListener != null) {
      mListener.onRewardedVideoPlayed();
      mListener.onRewardedVideoClosed(true);
    }
  }
}
