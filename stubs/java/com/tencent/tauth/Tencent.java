/*
 * Stand-in for the QQ SDK's Tencent (the SDK is not served here, and QQ's app is a host that
 * isn't here): the share calls log what would be shared; the result that comes back in
 * onActivityResult goes to the listener (OK: onComplete, cancelled: onCancel, else onError with
 * the intent's "error_message").
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * This only logs; the QQ SDK opens QQ and reports to the listener.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(data == null ? null : data.getStringExtra("error_message")));
        }
        return true;
    }
}
