// Stand-in for JieCaoVideoPlayer's JCVideoPlayer: plays through the platform VideoView what it can decode.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout {
    private static final List<VideoView> PLAYING = new ArrayList<>();
    protected final VideoView video;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The extra objects are ignored here; the library's standard player shows the first one as its
     * title.
     */
    public boolean setUp(String url, Object... objects) {
        if (url == null) return false;
        video.setVideoURI(Uri.parse(url));
        setOnClickListener(v -> {
            PLAYING.add(video);
            video.start();
        });
        return true;
    }

    public static void releaseAllVideos() {
        for (VideoView v : PLAYING) v.stopPlayback();
        PLAYING.clear();
    }
}
