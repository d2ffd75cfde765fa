package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Weight dial. Dragging round the centre turns the whole view (its rotation), and WeightFragment
 * reads the weight from that rotation: rotation 0 is 60 kg or 120 lbs, each kg is 1.5 degrees and
 * each lb 0.75 degrees, turning anticlockwise for more weight. The scale is drawn so that the
 * weight read from the rotation is the one shown at the top.
 */
public class WatchView extends View {
    private static final float KG_ZERO = 60f, KG_DEGREES = 1.5f, KG_MIN = 20, KG_MAX = 250;
    private static final float LBS_ZERO = 120f, LBS_DEGREES = 0.75f, LBS_MIN = 44, LBS_MAX = 520;

    private boolean isMetric = true;
    private Paint linePaint;
    private Paint textPaint;
    private float density;
    private double lastAngle;

    public WatchView(Context context) {
        super(context);
        init();
    }

    public WatchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param unitType "METRIC" for a kg scale, anything else for lbs
     */
    public void setUnitType(String unitType) {
        isMetric = "METRIC".equals(unitType);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4 * density;
        float zero = isMetric ? KG_ZERO : LBS_ZERO;
        float degrees = isMetric ? KG_DEGREES : LBS_DEGREES;
        int min = (int) (isMetric ? KG_MIN : LBS_MIN);
        int max = (int) (isMetric ? KG_MAX : LBS_MAX);
        // kg: a tick per kg, a label every 10; lbs: a tick every 2 lbs, a label every 20.
        int step = isMetric ? 1 : 2;
        for (int w = min; w <= max; w += step) {
            boolean label = w % (10 * step) == 0;
            float length = (label ? 16 : (w % (5 * step) == 0 ? 10 : 6)) * density;
            canvas.save();
            canvas.rotate((w - zero) * degrees, cx, cy);
            canvas.drawLine(cx, cy - radius, cx, cy - radius + length, linePaint);
            if (label) {
                canvas.drawText(String.valueOf(w), cx, cy - radius + length + textPaint.getTextSize(), textPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastAngle = touchAngle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                double angle = touchAngle(event);
                double delta = angle - lastAngle;
                // The shorter way round, so crossing the +-180 line does not jump a whole turn.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                lastAngle = angle;
                setRotation(fixRotation(getRotation() + (float) delta));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Keeps the rotation inside the drawn scale.
     */
    private float fixRotation(float rotation) {
        float zero = isMetric ? KG_ZERO : LBS_ZERO;
        float degrees = isMetric ? KG_DEGREES : LBS_DEGREES;
        float min = -((isMetric ? KG_MAX : LBS_MAX) - zero) * degrees;
        float max = -((isMetric ? KG_MIN : LBS_MIN) - zero) * degrees;
        return Math.max(min, Math.min(max, rotation));
    }

    /**
     * Angle of the touch round the view's centre, from screen coordinates, since the view's own
     * coordinates turn with it.
     */
    private double touchAngle(MotionEvent event) {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        float cx = location[0] + (getLeft() + getRight()) / 2f;
        float cy = location[1] + (getTop() + getBottom()) / 2f;
        return Math.toDegrees(Math.atan2(event.getRawY() - cy, event.getRawX() - cx));
    }
}
