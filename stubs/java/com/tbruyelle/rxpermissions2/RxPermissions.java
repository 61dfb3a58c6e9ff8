// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): asks the activity for
// permissions and emits whether all of them are granted once asked.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** On subscribe: asks for what is missing, then emits whether all are granted by then. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            if (!granted(permissions)) ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            return granted(permissions);
        });
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
