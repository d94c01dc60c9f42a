// Stand-in for youth banner 1.4.x ImageLoader: the loader base class apps extend.
package com.youth.banner.loader;

import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
}
