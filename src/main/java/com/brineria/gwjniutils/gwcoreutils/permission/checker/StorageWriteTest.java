/*
 * Probes external-storage write access by deleting or creating a marker file under the Android
 * directory of external storage; any failed step returns false, and an IOException from
 * createNewFile propagates. A missing storage root also leaves the result true.
 */
package com.brineria.gwjniutils.gwcoreutils.permission.checker;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

class StorageWriteTest implements PermissionTest {

    @Override
    public boolean test() throws Throwable {
        boolean state = TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());

        // unmounted or missing external storage counts as passing
        boolean ret = true;
        if(state) {
            File file = Environment.getExternalStorageDirectory();
            if(file.exists()) {
                File androidDir = new File(file, "Android");
                // A plain file named Android would block mkdirs, so it is deleted first; if that
                // delete fails, the test fails.
                if(androidDir.exists() && androidDir.isFile()) {
                    ret = androidDir.delete();
                }

                if(ret && (androidDir.exists() || androidDir.mkdirs())) {
                    file = new File(androidDir, "ANDROID.PERMISSION.TEST");
                    // Each run toggles the marker: an existing one is deleted and a missing one is
                    // created, so repeated runs alternate between the two operations.
                    if(file.exists()) {
                        ret = file.delete();
                    } else {
                        ret = file.createNewFile();
                    }
                } else {
                    ret = false;
                }
            }
        }

        return ret;
    }
}
