/*
 * Stand-in for the Monetize SDK core's ad event tracking (the core library is not in this
 * repository): it keeps the context and reports nothing.
 */
package monetize.sdk.core.util.event;

import android.content.Context;

public enum EventReporter {
  INSTANCE;

  private Context mContext;

  public void init(Context context) {
    mContext = context;
  }
}
