// Stand-in for bm PhotoView: an ImageView; enable() turns on pinch zoom (here: fit to the view, no gestures).
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        setScaleType(ScaleType.FIT_CENTER);
    }
}
