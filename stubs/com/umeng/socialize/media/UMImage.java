// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served): the picture of a
// share, given as a drawable resource or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resourceId;
    private final String imageUrl;

    public UMImage(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        this.imageUrl = null;
    }

    public UMImage(Context context, String imageUrl) {
        this.context = context;
        this.resourceId = 0;
        this.imageUrl = imageUrl;
    }
}
