package com.evsanor.monetize.common.permission;

import android.app.Activity;

/**
 * Description :
 * 权限申请页；MonetizeManager.initialize 要求 AndroidManifest.xml 声明它
 */
public class PermissionActivity extends Activity {
}
