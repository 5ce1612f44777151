/*
 * Stand-in for the WeChat SDK's WXMediaMessage (the SDK is not served here): plain fields.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public Object mediaObject;
    public String title;
    public byte[] thumbData;
}
