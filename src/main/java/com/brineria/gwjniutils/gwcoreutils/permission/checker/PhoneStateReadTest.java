/*
 * Tests phone-state access by making a telephony call that needs it, with the call chosen by API
 * level. Devices without the telephony feature, phones of type NONE and devices below API 26 pass
 * without any such call.
 */
package com.brineria.gwjniutils.gwcoreutils.permission.checker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class PhoneStateReadTest implements PermissionTest {
    private Context mContext;

    PhoneStateReadTest(Context ctx) {
        mContext = ctx;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public boolean test() throws Throwable {
        boolean hasTelephony = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if(hasTelephony) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the IMEI needs a privileged permission; reading the data network type needs
                // only this one and throws without it.
                return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? true : tm.getDataNetworkType() >= TelephonyManager.NETWORK_TYPE_UNKNOWN;
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 to 28 a null or empty IMEI for slot 0 fails the check, and any
                // exception from getImei propagates out of test().
                return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? true : !TextUtils.isEmpty(tm.getImei(0));
            } else {
                // getImei exists only from API 26, so older devices pass without a probe.
                return true;
            }
        } else {
            return true;
        }
    }
}
