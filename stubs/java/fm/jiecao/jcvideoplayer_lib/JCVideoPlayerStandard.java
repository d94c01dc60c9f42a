// Stand-in for JieCaoVideoPlayer's JCVideoPlayerStandard: the player with a cover picture on top until played.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView ivThumb;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean setUp(String url, Object... objects) {
        boolean ok = super.setUp(url, objects);
        ivThumb.setOnClickListener(v -> {
            ivThumb.setVisibility(View.GONE);
            performClick();
        });
        return ok;
    }
}
