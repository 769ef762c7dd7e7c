// Stand-in for the WeChat open SDK's shared message (com.tencent.mm.sdk), which no registry serves.
// Plain: the thumbnail is not kept, as nothing is sent.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public final void setThumbImage(Bitmap bitmap) {
    }
}
