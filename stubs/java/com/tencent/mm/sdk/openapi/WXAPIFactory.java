/*
 * Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not served here, and WeChat's app is a
 * host that isn't here): its api takes the request and logs what would be shared.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // A null message or thumbData throws here; WeChat's SDK returns false.
                Log.i(TAG, "sendReq scene=" + req.scene + " title=" + req.message.title
                        + " musicUrl=" + ((WXMusicObject) req.message.mediaObject).musicUrl
                        + " thumbData=" + req.message.thumbData.length + " transaction=" + req.transaction);
                return true;
            }
        };
    }
}
