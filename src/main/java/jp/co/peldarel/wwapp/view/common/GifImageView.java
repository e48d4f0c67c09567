/*
 * Decodes a drawable resource on each setGif call, starts it if it animates, and then overrides
 * measurement so the view takes exactly the size passed to setGif. The two size fields link setGif
 * to onMeasure: until both are positive, the view measures like a normal ImageView.
 */
package jp.co.peldarel.wwapp.view.common;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Image view of the set-up screens: shows the (animated) GIF or bitmap drawable given to setGif,
 * scaled to the given size. Layouts inflate it as R.id.gif_image.
 */
public class GifImageView extends ImageView {
    public int gifWidth;
    public int gifHeight;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the drawable resource at width x height pixels; an animated GIF is started and loops.
     */
    public void setGif(int drawableRes, int width, int height) {
        this.gifWidth = width;
        this.gifHeight = height;
        // FIT_CENTER keeps the drawable's aspect ratio inside the fixed size and centres any
        // leftover space.
        setScaleType(ScaleType.FIT_CENTER);
        Drawable drawable;
        try {
            // ImageDecoder gives an animated drawable for a GIF, a still one for a bitmap.
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), drawableRes));
        } catch (IOException e) {
            // If the decoder throws, the resource is loaded the ordinary way instead.
            drawable = getResources().getDrawable(drawableRes, null);
        }
        setImageDrawable(drawable);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        // The size fields have changed, so a new layout pass is needed for onMeasure to apply
        // them.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.gifWidth > 0 && this.gifHeight > 0) {
            // The height is never below the minimum height; for example, gifHeight 300 with
            // setMinimumHeight(320) measures 320.
            setMeasuredDimension(this.gifWidth, Math.max(this.gifHeight, getSuggestedMinimumHeight()));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
