/*
 * Mirror of the left-hand bar view: a view that draws the right-hand state-change bar drawable,
 * loaded in every constructor, into a 15 by 16 density-independent box anchored at its top-left
 * corner. The constructors capture resources and density first, and onDraw uses them to size the
 * box in pixels. setBarColor recolors the drawable with a color filter but requests no redraw
 * itself, so the change appears on the next draw.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import us.peldarel.comfortcontrols.R;

/**
 * TimeLineCustomViewRight
 */
public class TimeLineCustomViewRight extends View {
	/** リソース. */
	public Resources resources;

	/** 画面密度. */
	public double density;

	/** Drawable. */
	public Drawable barDrawable;

	/**
	 * コンストラクタ.
	 *
	 * @param context context
	 * @param attrs {@link AttributeSet}
	 */
	public TimeLineCustomViewRight(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.resources = getContext().getResources();
        this.density = this.resources.getDisplayMetrics().density;
		barDrawable = context.getDrawable(R.drawable.timeline_change_state_bar_right);
	}

	/**
	 *
	 * @param context context
	 * @param attrs {@link AttributeSet}
	 * @param defStyleAttr defStyleAttr
	 */
	public TimeLineCustomViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.resources = getContext().getResources();
		this.density = this.resources.getDisplayMetrics().density;
		barDrawable = context.getDrawable(R.drawable.timeline_change_state_bar_right);
	}

	/**
	 *
	 * @param context context
	 */
	public TimeLineCustomViewRight(Context context) {
		super(context);
		this.resources = getContext().getResources();
		this.density = this.resources.getDisplayMetrics().density;
		barDrawable = context.getDrawable(R.drawable.timeline_change_state_bar_right);
	}

	/**
	 * 線色のセット.
	 *
	 * @param color 線色
	 */
	public void setBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// API 29 and later take the BlendModeColorFilter path, and earlier versions use the
			// PorterDuff overload. In both cases SRC_IN replaces the color of each opaque pixel
			// while keeping the drawable's transparency.
			barDrawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
		} else {
			barDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The pixel box is rebuilt on each draw and does not depend on the view's layout size. For
        // example, density 3.0 gives 45 by 48 pixels, and density 1.5 gives 22 by 24 after
        // truncation.
        barDrawable.setBounds(0, 0, (int) (15.0 * density), (int) (density * 16.0));
		barDrawable.draw(canvas);
	}
}
