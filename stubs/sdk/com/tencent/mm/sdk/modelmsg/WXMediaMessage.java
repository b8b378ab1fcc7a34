// Stand-in for the WeChat SDK share message (title, description, thumbnail); the stand-in sends nothing, so the shared object is not kept.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
    }
}
