/*
 * A circular-arc seek bar. It draws a background arc and a progress arc inside arcBounds, a thumb
 * drawable at the end of the progress arc, and, while dragging, an optional bubble bitmap showing
 * the value. initAttributes reads the styled attributes and builds the paints. onMeasure then
 * derives the center, radius, arc rectangle and touch threshold that the touch code relies on. A
 * drag starts on ACTION_DOWN near the arc radius; each move goes through getTouchAngle (position
 * to degrees from startAngle), angleToValue and updateProgress, which notifies the listener,
 * stores progress and moves the thumb. The value -1001 marks an angle outside min..max and makes
 * callers stop.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.ceil;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.peldarel.remoapp.R;

/**
 * 円弧状のシークバー.
 */
public class SeekArc extends View {
    public static final String TAG = SeekArc.class.getSimpleName();

    /** ディスプレイ密度 */
    public final float density = getContext().getResources().getDisplayMetrics().density;

    /** 最小値*/
    public int min = 0;
    /** 最大値 */
    public int max = 100;
    /** 現在の値（サーモメータに表示すべき値） */
    public double progress = 0.0;
    /** プログレス線の幅 */
    public int progressWidth = 4;
    /** 背景線の幅 */
    public int backgroundWidth = 2;
    /** 線を書く開始角度 */
    public int startAngle = 0;
    /** 線の角度幅 */
    public int angleRange = 360;
    /** 回転オフセット */
    public int rotationOffset = 0;
    /** 線先端を丸めるか否か */
    public boolean roundCap = false;
    /** つまみ部分のタッチ時のズレ設定 */
    public boolean touchInside = true;
    /** 時計回りか否か */
    public boolean clockwise = true;
    /** 円弧の半径 */
    public int radius = 0;
    /** つまみ部分のタッチ可否を判断する原点からの距離閾値 */
    public float touchThreshold;
    /** サーモメータが埋め込まれている値選択ビューのサイズ */
    public int sizeUnits;
    /** 縦方向調整値 */
    public int verticalOffset;
    /** 高さの分割数 */
    public int aspectDivisor;
    /** 中心X座標 */
    public int centerX;
    /** 中心Y座標 */
    public int centerY;
    /** 計測した幅 */
    public int measuredWidth;
    /** 計測した高さ */
    public int measuredHeight;
    /** 背景線ペイント */
    public Paint backgroundPaint;
    /** プログレス線ペイント */
    public Paint progressPaint;
    /** 値表示ペイント */
	public Paint textPaint;
    /** 値表示開始点のXオフセット */
    public float popOffsetX;
    /** 値表示開始点のYオフセット */
    public float popOffsetY;
    /** 値表示フォントサイズ */
    public int textSize;
    /** 円弧描画用の矩形領域 */
    public RectF arcBounds = new RectF();
    /** 線描画角度 */
    public float arcSweep = 90;
    /** つまみ描画位置Xオフセット */
    public float thumbOffsetX = 0;
    /** つまみ描画位置Yオフセット */
	public float thumbOffsetY = 0;
    /** つまみ画像 */
    public Drawable thumb = new ColorDrawable(Color.TRANSPARENT);
    /** 値表示用吹き出し */
    public Bitmap popBitmap;

    /** ユーザの操作角度 */
    public double angle = 90;
    /** タッチ時の前回角度 */
    public double lastAngle = -1;
    /** タッチ時にスムーズな角度設定をするためのラップカウント */
    public int wrapCount;
    /** タッチ時にラップが発生したか否か */
    public boolean wrapped;
    /** ドラッグ状態か否か （ドラッグ前に大きく移動したらイベントが発生しないことがあるので利用）*/
    public boolean dragging;
    /** タッチイベントを無視するか否か */
	public boolean ignoreTouch;

    /** 値変更時・トラッキング開始停止時のコールバック */
	public OnSeekArcChangeListener listener;
    /** 値表示吹き出し用元画像 */
    public Bitmap loupeBitmap;
    /** 最終アクション */
    public int lastAction;
    /** 値表示吹き出し表示要否 */
	public boolean needToShowBubble;

    /**
     * Converts an angle into the corresponding progress value
     *
     * @param angleValue the angle value to convert in progress value
     * @return progress value of this angle value
     */
    public final double angleToValue(double angleValue) {
        long startValue = min;
        // Value per degree: min 16, max 32 and angleRange 240 give 16 / 240 ≈ 0.0667. An angle of
        // 120 then rounds to an offset of 8, giving 24. The float cast before the division avoids
        // integer division.
        double valuePerDegree = (float) (max - min) / angleRange;
        long valueOffset = Math.round(angleValue * valuePerDegree);
        double value = startValue + valueOffset;
        // Only arcs of one turn or less get the -1001 range check; for longer arcs the computed
        // value is returned as is.
        if (angleRange <= 360) {
            // 範囲外の値は返却値を -1001 とする
            if (value < min) {
                value = -1001;
            }
            if (value > max) {
                value = -1001;
            }
        }
        return value;
    }

    /**
     * 属性を読み込んで初期化する.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public final void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        Resources resources = getResources();
        int progressColor = context.getColor(android.R.color.holo_blue_light);
        // Converted to pixels here so that it serves as the default for the dimension attribute
        // read further down.
        progressWidth = (int) (progressWidth * density);
        angle = 90;
        dragging = false;
        wrapped = false;
        lastAngle = -1;
        wrapCount = 0;
        // Also calls updateBubble, which returns at once because the flag was just cleared.
        setmNeedToShowBubble(false);
        int backgroundPaintColor = 8324424;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.Styleable.attrsExtendedIds, defStyle, 0);
            // Attribute 13 is a size relative to 360. The value 360 keeps the drawables at their
            // intrinsic size, and 180 gives scaleSize 0.5, so a 40 by 40 thumb becomes 20 by 20.
            int imageSizePer = a.getInteger(13, 360);
            double scaleSize = (double) imageSizePer / 360; // 360=100%

            // つまみを設定
            Drawable tmpDr = a.getDrawable(16);
            if (tmpDr != null) {
                // 画像サイズをscaleSizeが乗ずる（圧縮/拡大）
                if (scaleSize == 1) {
                    // scaleSize = 1は、処理不要.
                } else {
                    // Scaling casts to BitmapDrawable, so it works only when the configured thumb
                    // is a bitmap drawable.
                    Bitmap bitmap = ((BitmapDrawable) tmpDr).getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (tmpDr.getIntrinsicWidth() * scaleSize), (int) (tmpDr.getIntrinsicHeight() * scaleSize), true);
                    tmpDr = new BitmapDrawable(resources, bitmap);
                }
                thumb = tmpDr;
            }

            // サーモメータ吹き出しを設定.
            tmpDr = a.getDrawable(2);
            if (tmpDr != null) {
                // Configuring a bubble image turns the bubble on. Without one, needToShowBubble
                // stays false and updateBubble never builds popBitmap.
                needToShowBubble = true;
                // 画像サイズをscaleSizeが乗ずる（圧縮/拡大）
                if (scaleSize == 1) {
                    // scaleSize = 1は、処理不要.
                } else {
                    Bitmap bitmap = ((BitmapDrawable) tmpDr).getBitmap();
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (tmpDr.getIntrinsicWidth() * scaleSize), (int) (tmpDr.getIntrinsicHeight() * scaleSize), true);
                    tmpDr = new BitmapDrawable(resources, bitmap);
                }
                // loupeBitmap keeps the plain bubble image; createBubbleBitmap later draws the
                // value text onto a copy of it to make popBitmap.
                loupeBitmap = ((BitmapDrawable) tmpDr).getBitmap();
            }

            // つまみの大きさを設定.

            int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
            int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
            // The bounds are centered on the origin, so onDraw can translate the canvas to the
            // thumb position and draw it centered there. isTouchOnThumb and setTouchInSide measure
            // the thumb from these bounds.
            thumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

            max = a.getInteger(5, max);
            min = a.getInteger(6, min);
            textSize = a.getInteger(7, 24);
            progress = a.getInteger(8, (int) progress);
            progressWidth = (int) a.getDimension(10, progressWidth);
            backgroundWidth = (int) a.getDimension(1, backgroundWidth);
            startAngle = a.getInt(14, startAngle);
            angleRange = a.getInt(15, angleRange);
            rotationOffset = a.getInt(11, rotationOffset);
            roundCap = a.getBoolean(12, roundCap);
            touchInside = a.getBoolean(18, touchInside);
            clockwise = a.getBoolean(4, clockwise);
            // onMeasure divides by aspectDivisor, so layouts must give attribute 19 a nonzero
            // value.
            aspectDivisor = a.getInteger(19, 0);
            sizeUnits = a.getInteger(3, 0);
            verticalOffset = a.getInteger(20, 0);
            backgroundPaintColor = a.getColor(0, 8324424);
            progressColor = a.getColor(9, progressColor);
            a.recycle();
        }

        // サーモメータの値・角度の領域チェック
        progress = progress > max ? max : progress;
        // Together with the line above, this forces progress into min..max, so an initial 120 with
        // max 100 becomes 100.
        progress = progress < min ? min : progress;
        angleRange = angleRange < 0 ? 0 : angleRange;

        // サーモメータのStart座標 (change to standard) .
        startAngle = startAngle > 360 ? 0 : startAngle;
        // The line above resets values over 360 to 0 rather than reducing them modulo 360, so 400
        // becomes 0, not 40. Negative values also become 0 here.
        startAngle = startAngle < 0 ? 0 : startAngle;

		backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundPaintColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		textPaint.setTypeface(tf);
		textPaint.setStrokeWidth(10);
		// textSize is in density-independent units, so 24 at density 2.0 gives 48-pixel text.
		textPaint.setTextSize(textSize * density);
		final int defaultTextColor = context.getColor(us.peldarel.comfortcontrols.R.color.gray_base_text1_100);
		textPaint.setColor(defaultTextColor);

        // Used only to draw popBitmap in onDraw.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // サーモメータ線の端を丸める
        if (roundCap) {
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // This runs last because createBubbleBitmap reads textPaint, min, max and angleRange, all
        // set above. It builds nothing unless a bubble image was configured.
        updateBubble();
    }

    /**
     * Start tracking the touch as a promoted press.
     *
     * @param event a touch screen event.
     * @return True if the event was handled, false otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded first so that updateProgress can tell whether the current change came from the
        // initial press.
        lastAction = event.getAction();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A zero-width range has nothing to seek. Returning false on ACTION_DOWN also
                // means the rest of this gesture is not delivered to the view.
                if ((max - min) == 0) {
                    return false;
                }
                // 範囲外のタッチの場合は、処理終了
                if (angleToValue(getTouchAngle(event.getX(), event.getY())) == -1001) {
                    return false;
                }
                // つまみをタッチしたか判定
                if (!isTouchOnThumb(event.getX(), event.getY())) {
                    return false;
                }
                // トラッキングの開始 ※thumbTouch時の　Down → Move のみを受付ける（Draggingモードと連動）.
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                handleTouch(event);
                // dragging is set after the first handleTouch, so the jump check in updateProgress
                // skips the initial press and applies to every later move.
                dragging = true;
            	break;
            case MotionEvent.ACTION_MOVE:
				// Set when a move ended tracking. It stays set until ACTION_UP or ACTION_CANCEL
				// calls stopTracking, so the rest of the gesture changes nothing.
				if (ignoreTouch) {
                    return false;
				}
				handleTouch(event);
				break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This runs on every up or cancel, even if handleTouch or updateProgress already
                // stopped tracking. In that case onStopTrackingTouch is called twice for the same
                // gesture.
                stopTracking();
            	break;
        }
        return true;
    }

	/** トラッキング終了時に、トラッキング終了リスナーにEvent取込. */
	public final void stopTracking() {
		// ignoreTouch is cleared here, so callers that want later moves ignored set it back to
		// true right after this call.
		setPressed(false);
		dragging = false;
		ignoreTouch = false;
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}

    /**
	 * Scroll the knob to progress by touch position
	 * @param event a touch screen event.
	 */
	public final void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
		float left = x - centerX;
		float top = y - centerY;
		float distance = (float) Math.sqrt(left * left + top * top);

		// Ignore drag motions when we're in the center
		if (distance < touchThreshold) {
			// touchThreshold comes from setTouchInSide. A finger moving closer to the center than
			// that ends tracking and blocks the rest of the gesture.
			stopTracking();
			ignoreTouch = true;
			return;
        }
		// setPressed triggers drawableStateChanged, which passes the pressed state to a stateful
		// thumb.
		setPressed(true);
		updateOnTouch(event);
    }


    /**
     * タッチ位置から角度と値を更新する.
     *
     * @param event a touch screen event.
     */
    private void updateOnTouch(MotionEvent event) {
        angle = getTouchAngle(event.getX(), event.getY());
		// Angles up to 50 degrees past either end are accepted and clamped below. Angles farther
		// out, such as -60 or angleRange + 60, end the drag and block the rest of the gesture.
		if (angle < -50 || angle > angleRange + 50) {
			stopTracking();
			ignoreTouch = true;
            return;
        }
		if (angle <= 0) {
            // 0以下のタッチは Minの目盛（0度）とみなす
            angle = 0;
        } else if (angle >= angleRange) {
            // 最大サイズ以上を超えた場合は、最大値とみなす.
            angle = angleRange;
        }
        // The bubble is rebuilt from the clamped angle before the progress update, which allocates
        // a new bitmap on every move.
        refreshBubble(angle);

        // A -1001 result makes updateProgress return without changing anything.
        updateProgress((double) angleToValue(angle), true);
    }

    /**
     * Update the UI components on change of the angle
     */
    public final void updateThumbPosition() {
        if (angle < 0 || angle > angleRange) {
            return;
        }
        arcSweep = (float) angle;
        // The added 90 matches the arc, which onDraw starts at startAngle - 90 + rotationOffset.
        // With all terms 0 this is 90 degrees, so thumbOffsetY equals radius, and onDraw (which
        // subtracts the offsets from the center) places the thumb at the top, where the arc
        // starts.
        double thumbAngle = (startAngle + angle + rotationOffset + 90);
        thumbOffsetX = (float) (radius * cos(toRadians(thumbAngle)));
        thumbOffsetY = (float) (radius * sin(toRadians(thumbAngle)));
        if (popBitmap != null) {
            double anchorAngle = getRotationRealAngle();
            double popHeight = getPopHeightOffset();
            // Because getRotationRealAngle returns 0, this centers the bubble horizontally over
            // the thumb and lifts it by getPopHeightOffset.
            popOffsetX = (float) (popHeight * Math.sin(toRadians(anchorAngle))) - popBitmap.getWidth() / 2f;
            popOffsetY = -(float) (popHeight * Math.cos(toRadians(anchorAngle)));
        }
    }

    /**
     * Updates the progress, and notifies listeners
     *
     * @param value progress to set
     */
	public final void updateProgress(double value, boolean formFinger) {
        // 一時的な範囲外のタッチの場合は、処理終了（ACTION_UPまで待つ）
        if (value == -1001) {
            return;
        }
        if (dragging) {
            // つまみドラッグ中は、progressの差異が大きい値をカットする.
            if (Math.abs(this.progress - value) > 10) {
                // A jump of more than 10 between two updates during a drag ends it. For example,
                // progress 20 and a new value 35 differ by 15, so later moves are ignored until
                // the finger lifts.
                stopTracking();
                ignoreTouch = true;
                return;
            }
        }
        // The listener hears only in-range values, and it hears them before progress is stored, so
        // getProgress inside the callback still returns the previous value.
        if (listener != null
                && value <= max && value >= min) {
            listener.onProgressChanged(this, (int) value, formFinger);
        }

        // Fix values out of range
        if (angleRange <= 360 && value > max) {
            // Clamping applies only to arcs of one turn or less; longer arcs can store values
            // beyond min..max, and getProgress clamps those when reading.
            value = max;
        }
        if (angleRange <= 360 && value < min) {
            value = min;
        }
        // ACTION_DOWN時の最大、最小値の場合のみ、角度を補正する.
        if (lastAction == MotionEvent.ACTION_DOWN) {
            // On the initial press, a value exactly at min or max snaps the angle to that end of
            // the arc, so the thumb sits on the end.
            if (value == min) {
                angle = 0;
            }
            if (value == max) {
                angle = angleRange;
            }
        }
		// updateThumbPosition reads angle, not progress. setProgress therefore computes angle
		// before calling this method.
		progress = value;
        updateThumbPosition();
        // Redraw the screen
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 反時計回りの場合は左右反転する（天地の位置は変更しない）.
        if (!clockwise) {
            // The canvas is mirrored around the arc's center so a counter-clockwise bar grows from
            // the other side; getTouchAngle mirrors x to match.
            canvas.scale(-1, 1, arcBounds.centerX(), arcBounds.centerY());   // 拡大/縮小する
        }

        // 線の開始角度 .
        int progressAngle = startAngle - 90 + rotationOffset;
        // 最大まで表示する線 .
        int baseAngle = angleRange > 360 ? 360 : angleRange;
        // 灰色線.
        canvas.drawArc(arcBounds, progressAngle, baseAngle, false, backgroundPaint);
        // 線.
        canvas.drawArc(arcBounds, progressAngle, arcSweep, false, progressPaint);

        // Draw the thumb nail
        canvas.translate(centerX - thumbOffsetX, centerY - thumbOffsetY);
        // The arcs are already drawn at this point; only the thumb and bubble are left out when
        // max equals min.
        int denominator = max - min;
        if (denominator == 0) {
            return;
        }
        thumb.draw(canvas);
        // The bubble appears only while dragging. On a mirrored canvas a second flip at the thumb
        // origin keeps the bubble text readable.
        if (loupeBitmap != null && popBitmap != null && dragging) {
            if (!clockwise) {
                canvas.scale(-1, 1);
            }
            canvas.drawBitmap(popBitmap, popOffsetX, popOffsetY, bitmapPaint);
        }
    }

    /**
     * 大きさ・座標の計算
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 計算.
        final int width = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int padding = width / aspectDivisor;
        // The arc's height comes from sizeUnits in density units, not from the height spec.
        // super.onMeasure above has already set the measured dimensions.
        int height = (int) (sizeUnits * density);
        final int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int size = Math.min(measuredWidth, height);
        this.measuredWidth = measuredWidth;
        this.measuredHeight = height;

        centerX = (int) (measuredWidth * 0.500f);
        centerY = (int) (height * 0.500f);
        // verticalOffset moves the center down by that many density units; the touch math and
        // thumb use this shifted center.
        centerY += (int) ((verticalOffset) * density);

        // Integer result of sizeUnits * 206 / 252 / 2; for example, sizeUnits 252 gives 103.
        int canvasHalfRange = (int) (sizeUnits * 206d / 252d / 2d);
        // Scales canvasHalfRange by the fitted size. Width 720 and height 504 give size 504, so
        // with sizeUnits 252 the radius is 504 / 252 * 103 = 206.
        radius = (int) ceil(((double) size) / sizeUnits * canvasHalfRange);
        // padding * sizeUnits / 2 is computed in integer math before radius is subtracted. arcLeft
        // places the box so its horizontal center matches centerX.
        float arcTop = padding * sizeUnits / 2 - radius;
        float arcLeft = measuredWidth / 2 - radius;
        arcBounds.set(arcLeft, arcTop, radius * 2 + arcLeft, radius * 2 + arcTop);
        // Recomputed here because radius just changed; the formula is the same as in
        // updateThumbPosition.
        double thumbAngle = startAngle + angle + rotationOffset + 90;
        thumbOffsetX = (float) (radius * cos(toRadians(thumbAngle)));
        thumbOffsetY = (float) (radius * sin(toRadians(thumbAngle)));
        // This must come after the radius update, because touchThreshold is derived from radius.
        setTouchInSide(touchInside);
    }

	/** コンストラクタ. */
	public SeekArc(Context context) {
        super(context);
		int deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        initAttributes(context, null, 0);
    }

	/** コンストラクタ. */
	public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
		int deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Without an explicit style, defaults come from the seekArcStyle theme attribute.
        initAttributes(context, attrs, us.peldarel.comfortcontrols.R.attr.seekArcStyle);
    }

	/** コンストラクタ. */
	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		int deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        initAttributes(context, attrs, defStyle);
    }

    /**
     * getProgress
     * @return ProgressVal
     */
    public int getProgress() {
        // Clamped on read because arcs longer than 360 degrees can store progress outside
        // min..max.
        if (progress > max) {
            return max;
        }
        if (progress < min) {
            return min;
        }
        return (int) progress;
    }

    /**
     * setProgress
     * @param progress setProgressVal
     */
    public void setProgress(int progress) {
		// Requests outside min..max are ignored without notice.
		if (progress > max || progress < min) {
            return;
        }
		try {
			// angle is the value's share of the range times angleRange: min 16, max 32, angleRange
			// 240 and progress 24 give 0.5 * 240 = 120. The division is done in double, so max
			// equal to min yields NaN or infinity rather than an exception.
			angle = (progress - ((double) min)) / (max - min) * angleRange;
            // fromUser is false here. If this is called during a drag, a change of more than 10
            // ends that drag.
            updateProgress(progress, false);
		} catch (ArithmeticException e) {
			e.toString();
        }
    }

    /**
     * SeekArc最小値取得
     * @return min
     */
    public int getMin() {
        return min;
    }

    /**
     * SeekArc範囲設定
     * @param max_ max
     * @param min_ min
     */
    public void setRange(int max_, int min_) {
        // Arguments are in max, min order. Only the bounds are stored; progress, angle and the
        // bubble keep their old state until the next setProgress or touch.
        this.max = max_;
        this.min = min_;
    }

    /**
     * SeekArc最大値取得
     * @return max
     */
    public int getMax() {
        return max;
    }

	/**
	 * SeekArcタッチ時リスナー設定.
	 * @param listener listener
	 */
	public void setOnSeekArcChangeListener(final OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * SeekArct回転時・トラッキング開始停止リスナー
     */
    public interface OnSeekArcChangeListener {
        /** 吹き出しに表示する文字列を返す（nullなら値をそのまま表示） */
        String formatProgressText(final SeekArc seekArc, final int progress);

        /** 値変更時のコールバック */
        void onProgressChanged(final SeekArc seekArc, final int progress, final boolean fromUser);

		/** ユーザが操作を開始したときのコールバック. */
		void onStartTrackingTouch(final SeekArc seekArc);

        /**
		 * ユーザが操作を終了したときのコールバック.
		 * @param seekArc seekArc
		 */
        void onStopTrackingTouch(final SeekArc seekArc);
    }

    /**
     * タッチ位置の角度変換処理.
     *
     * @param xCordinate getX()
     * @param yCoradinate getY()
     * @return タッチ位置の開始角度からの角度
     */
    public final double getTouchAngle(float xCordinate, float yCoradinate) {
		final float xc = xCordinate - centerX;
		final float yc = yCoradinate - centerY;
        // Mirrors x for counter-clockwise bars, matching the flipped canvas in onDraw.
        double a = atan2(yc, clockwise ? xc : -xc);
		// atan2 measures from 3 o'clock; adding PI/2 moves zero to 12 o'clock, then rotationOffset
		// is removed. A touch straight above the center gives 0 degrees, and one straight to the
		// right gives 90.
		double touchAngle = toDegrees(a + PI / 2 - toRadians(rotationOffset));
        if (touchAngle < 0) {
            touchAngle += 360;
        }

        // 画像の回転角（画像による）
        if (angleRange > 360) {
            // 0度をまたいだか否か
            boolean crossed = false;
            // For arcs longer than 360 degrees, crossings of the top are counted. Moving from
            // above 270 to below 90 adds a turn, and moving back the other way removes one. When
            // lastAngle was exactly 0, a move past 270 also counts as crossing back.
            if (lastAngle != -1) {
                wrapped = false;
                if (lastAngle > 270 && touchAngle < 90) {
        			wrapped = true;
        			crossed = true;
                } else if ((lastAngle < 90 && touchAngle > 270) || lastAngle == 0) {
        			crossed = true;
                }
            }
            lastAngle = touchAngle;

            if (crossed) {
                if (touchAngle < 90) {
                    if (wrapped) {
                        wrapCount += 1;
                    }
                } else if (touchAngle > 270) {
                    wrapCount -= 1;
                }
            }
            // With wrapCount 1, a raw 10 becomes 370, so the angle keeps growing past one turn.
            touchAngle += wrapCount * 360;
        }

        double relativeAngle = touchAngle - startAngle;
        // サーモメータの「右側の範囲外」のタッチケア.
        if (relativeAngle > angleRange + 360) {
            // For example, angleRange 240 and a relative angle of 620 become 260, with one turn
            // taken back from wrapCount. The lower check compares against startAngle - 360.
            relativeAngle -= 360;
            wrapCount--;
            // サーモメータの「左側の範囲外」のタッチケア.
        } else if (relativeAngle < startAngle - 360) {
            relativeAngle += 360;
            wrapCount++;
        }
		return relativeAngle;
    }

	/**
	 * つまみ指定箇所のタッチ.
	 *
	 * @param xCordinate タッチ位置のX座標
	 * @param yCordinate タッチ位置のY座標
	 * @return true:指定した位置はつまみ範囲
	 */
	public final boolean isTouchOnThumb(float xCordinate, float yCordinate) {
		float cx = xCordinate - centerX;
		float cy = yCordinate - centerY;
		float cd = (float) Math.sqrt(cx * cx + cy * cy);
		int thumHalfWidth = thumb.getBounds().width() / 2;
		// The accepted ring is radius plus or minus half the thumb width. Radius 200 with a
		// 40-wide thumb accepts distances strictly between 180 and 220.
		int thumbInnerR = radius + thumHalfWidth;
		int thumbOuterR = radius - thumHalfWidth;
		if (cd < thumbInnerR && cd > thumbOuterR) {
			return true;
        }
		return false;
    }

	/**
	 * サーモメータつまみにとり、ついたっち範囲を狭くするか否か.
	 */
	public void setTouchInSide(boolean isEnabled) {
		int thumbHalfHeight = thumb.getBounds().height() / 2;
		int thumbHalfWidth = thumb.getBounds().width() / 2;
		touchInside = isEnabled;
		if (touchInside) {
			// With radius 200 and a 40 by 30 thumb, touchInside gives (200 - 20) * 0.4 = 72.
			// Otherwise the threshold is 200 - 15 = 185. handleTouch ends a drag that comes closer
			// to the center than this.
			touchThreshold = (radius - thumbHalfWidth) * 0.4F;
        } else {
			touchThreshold = (radius - Math.min(thumbHalfWidth, thumbHalfHeight));
        }
    }

    /**
     * 値表示吹き出しを作り直す
     */
    public void updateBubble() {
        if (!needToShowBubble) {
            return;
        }
        if (loupeBitmap == null) {
            // Falls back to a built-in image when no bubble drawable was configured.
            loupeBitmap = BitmapFactory.decodeResource(getResources(),
                    us.peldarel.comfortcontrols.R.drawable.op_temp_loupe);
        }

        if (popBitmap != null) {
            // The old bitmap is recycled before it is replaced, so nothing may keep a reference to
            // the previous popBitmap.
            popBitmap.recycle();
            popBitmap = null;
        }

        // The anchor angle here is 0, so the bubble shows the value at the arc start until
        // refreshBubble passes the touch angle.
        popBitmap = createBubbleBitmap(loupeBitmap, getRotationRealAngle());
        updateThumbPosition();
    }

    /**
     * 吹き出し描画用ペイント.
     */
    public Paint bitmapPaint;

    /**
	 * 吹き出しの回転角度取得
	 * @return float
	 */
    private float getRotationRealAngle() {
        // Always 0, so the bubble is never rotated, and the sin and cos in updateThumbPosition
        // reduce to 0 and 1.
        return 0;
    }

    /**
     * 吹き出しの高さオフセット
     * 
     * @return 吹き出しの高さオフセット
     */
    public int getPopHeightOffset() {
        if (loupeBitmap != null) {
            int offset = loupeBitmap.getHeight();
            // For example, a 60-pixel bubble and a 40-pixel minimum thumb height put the bubble 60
            // + 20 = 80 pixels above the thumb center.
            return offset + thumb.getMinimumHeight() / 2;
        }
        return 0;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes pressed and other states to a stateful thumb; setPressed in handleTouch and
        // stopTracking triggers this.
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }

    public final Bitmap createBubbleBitmap(Bitmap src, float anchorAngle) {
        if (src == null) {
            return null;
        }

        float curAngle = getRotationRealAngle();
        Matrix matrix = new Matrix();
        // Rotation is 0, so the final createBitmap copies the drawn image without rotating it.
        matrix.setRotate(curAngle, src.getWidth() / 2f, src.getHeight() / 2f);
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(src.getWidth(),
                    src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            float topOffset;
            int textHeight = (int) textPaint.getFontMetrics().ascent;
            // ascent is negative, so its absolute value is the text height above the baseline and
            // is used to push the baseline down.
            topOffset = Math.abs(textHeight);

            String progressText;
            // The anchor angle is clamped to the arc before conversion, so angleToValue stays
            // within min..max.
            if (anchorAngle < 0) {
                anchorAngle = 0;
            } else if (anchorAngle > angleRange) {
                anchorAngle = angleRange;
            }

            // サーモメータの目盛を計算.
            double curValue = angleToValue(anchorAngle);

            // サーモメータの表記を展開.
            progressText = null;
            if (listener != null) {
                progressText = listener.formatProgressText(this, (int) curValue);
            }

            // ルパー表示要否チェック .
            if (progressText == null) {
                // Returning null leaves popBitmap null, so onDraw shows no bubble.
                if (curValue == -1001) {
                    return null;
                }
                int value = (int) curValue;
                progressText = String.valueOf(value);
                // The values -1, 0 and 1 are shown as L, M and H instead of digits; every other
                // value keeps its number.
                if (-1 <= curValue && curValue <= 1) {
                    // MHLのとき
                    switch (value) {
						case -1:
						progressText = "L";
							break;
						case 0:
						progressText = "M";
							break;
						case 1:
						progressText = "H";
							break;
						default:
							break;
                    }
                }
            }

            // ルパーのサーモメータの値の表示設定.
            float textWidth;
            textWidth = textPaint.measureText(progressText);   // calculate text width
            // The text is centered horizontally. Its baseline is a quarter of the way down plus
            // the ascent, so a 120-pixel image with a 30-pixel ascent puts the baseline at 60.
            float startTextPos = (float) (src.getWidth() - textWidth) / 2;
            float textHeightPos = src.getHeight() / 4 + topOffset;
            canvas.drawBitmap(src, 0, 0, null);
            canvas.drawText(progressText, startTextPos, textHeightPos, textPaint);

            canvas.save();
            return Bitmap.createBitmap(bitmap, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
            // When memory runs out, the method returns null and no bubble is drawn.
            return null;
        }
    }

    /**
     * 値表示吹き出し更新 .
     */
    public final void refreshBubble(double angle) {
        // 吹き出しのBitmapを作成.
        if (popBitmap != null) {
            // The previous bubble is recycled before the new one is made, matching updateBubble.
            popBitmap.recycle();
            popBitmap = null;
        }
        // If loupeBitmap is null, popBitmap stays null and no bubble is shown.
        popBitmap = createBubbleBitmap(loupeBitmap, (float) angle);
    }

    /**
     * 値表示吹き出し表示要否の設定 .
     * @param needToShowBubble needToShowBubble
     */
    public void setmNeedToShowBubble(boolean needToShowBubble) {
        this.needToShowBubble = needToShowBubble;
        // Turning the bubble on builds it immediately, loading the default image if none was
        // configured.
        updateBubble();
    }
}
