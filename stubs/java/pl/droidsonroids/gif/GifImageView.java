package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the outside GIF library's view (pl.droidsonroids.gif, not the library itself),
 * whose decoder is native for Android devices only. Its rule: it is a plain ImageView that shows
 * the drawable it is given; a GIF is shown as its first frame, not animated.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
