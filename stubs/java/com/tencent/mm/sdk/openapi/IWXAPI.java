/*
 * Stand-in for the WeChat SDK's IWXAPI (the SDK is not served here, and WeChat's app is a host
 * that isn't here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
