/*
 * Draws one filled circle whose center x, center y and radius all come from the same integer style
 * attribute, scaled by display density. initAttributes reads that attribute at index 0 and
 * defaults to 0, which gives a zero-radius circle. With a value of 10 at density 3.0 the circle
 * sits at (30, 30) with radius 30, so it touches the view's top and left edges. setColor replaces
 * the paint color, then applies a percentage alpha and redraws.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.peldarel.comfortcontrols.R;

/**
 * Circle view for Unit Control.
 */
public class RemoCircleView extends View {
    /** ディスプレイ密度 */
    public final float density = getResources().getDisplayMetrics().density;

    /**
     * Created black in initAttributes and shared by onDraw, setColor and getColor.
     */
    public Paint paint;
    /** 円のX座標中心 */
    public float centerX;
    /** 円のY座標中心 */
    public float centerY;
    /** 半径 */
    public float radius;

    public RemoCircleView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RemoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When inflated from XML without an explicit style, the defaults come from the
        // remoCircleViewStyle theme attribute.
        initAttributes(context, attrs, R.attr.remoCircleViewStyle);
    }

    public RemoCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 属性をセットする.
     * @param context Context
     * @param attrs AttributeSet (not null なら独自属性値を使用)
     * @param defStyleAttr default style
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, us.peldarel.remoapp.R.Styleable.attrsSingleId, defStyleAttr, 0);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        float size = a.getInteger(0, 0);
        centerX = (int) (size * density);
        centerY = (int) (size * density);
        radius = (int) (size * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setColor(int color, int alpha) {
        paint.setColor(color);
        // alpha is a percentage from 0 to 100, and integer math turns 50 into 50 * 255 / 100 =
        // 127. This line must come after setColor, because Paint.setColor also overwrites the
        // alpha with the color's own.
        paint.setAlpha(alpha * 255 / 100);
        invalidate();
    }

    public int getColor() {
        // Returns the color with the percentage alpha from setColor already applied.
        return paint.getColor();
    }
}
