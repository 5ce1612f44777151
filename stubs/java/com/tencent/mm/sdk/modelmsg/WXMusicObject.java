/*
 * Stand-in for the WeChat SDK's WXMusicObject (the SDK is not served here): plain fields.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject {
    public String musicUrl;
}
