/*
 * Stands in for MPAndroidChart's LineChart (3.0.x API): a view that draws its line data sets over
 * an x axis and a left (and, when enabled, right) y axis, with the axes' limit lines and the
 * description; animateX and animateY reveal the lines.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The legend is kept for getLegend but never drawn here, while the library draws it when it is
     * enabled.
     */
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private LineData mData;
    private boolean mDrawGridBackground = true;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final RectF mContent = new RectF();
    private float mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** This chart answers no gestures (no highlight, drag or zoom), so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * The easing is ignored, so both animations run linearly; the library applies the chosen
     * easing.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animate(true, durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(false, durationMillis);
    }

    private void animate(final boolean x, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            if (x) {
                mPhaseX = (float) a.getAnimatedValue();
            } else {
                mPhaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || !findRanges()) {
            return;
        }
        mTextPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
        float gap = 4 * mDensity;
        float textHeight = mTextPaint.getTextSize();
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mContent.set(gap + labelWidth(mAxisLeft), gap + (mXAxis.isEnabled() && !xBottom ? textHeight + gap : 0),
                getWidth() - gap - labelWidth(mAxisRight),
                getHeight() - gap - (mXAxis.isEnabled() && xBottom ? textHeight + gap : 0));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mLinePaint);
        }
        drawXAxis(canvas, xBottom);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        canvas.save();
        canvas.clipRect(mContent);
        // Limit lines go under the data here, while the library draws them over the data unless
        // asked to draw them behind it.
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setTextSize(mDescription.getTextSize() * mDensity);
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), mContent.right, getHeight() - gap, mTextPaint);
        }
    }

    /** The ranges of the axes: those set on them, else those of the data. False without points. */
    private boolean findRanges() {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        // Only the left axis's settings and the data set the y range, which the right axis shares;
        // the library gives the right axis its own range from its own settings and the data sets
        // that depend on it.
        mMinX = mXAxis.getAxisMinimum(minX);
        mMaxX = Math.max(mXAxis.getAxisMaximum(maxX), mMinX + 1e-3f);
        mMinY = mAxisLeft.getAxisMinimum(minY);
        mMaxY = Math.max(mAxisLeft.getAxisMaximum(maxY), mMinY + 1e-3f);
        return true;
    }

    private float px(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    /** The values an axis labels between min and max: evenly spread when forced, else round steps. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(min + i * (max - min) / (count - 1));
            }
            return values;
        }
        double step = Math.max((max - min) / (count - 1), axis.getGranularity());
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double norm = step / magnitude;
        step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        return 2 * mDensity + Math.max(mTextPaint.measureText(axis.getFormattedLabel(mMinY)),
                mTextPaint.measureText(axis.getFormattedLabel(mMaxY)));
    }

    private void drawXAxis(Canvas canvas, boolean bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float edge = bottom ? mContent.bottom : mContent.top;
        // Axis and grid lines are fixed gray, 1 dp wide, and labels black here, where the library
        // takes each axis's own line, grid and text colours and widths.
        setStroke(Color.GRAY, 1);
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, edge, mContent.right, edge, mLinePaint);
        }
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(mXAxis.getTextSize() * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float textY = bottom ? edge + 2 * mDensity + mTextPaint.getTextSize() : edge - 2 * mDensity;
        for (float v : labelValues(mXAxis, mMinX, mMaxX)) {
            float x = px(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
            canvas.drawText(mXAxis.getFormattedLabel(v), x, textY, mTextPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float edge = left ? mContent.left : mContent.right;
        setStroke(Color.GRAY, 1);
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(edge, mContent.top, edge, mContent.bottom, mLinePaint);
        }
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(axis.getTextSize() * mDensity);
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? edge - 2 * mDensity : edge + 2 * mDensity;
        for (float v : labelValues(axis, mMinY, mMaxY)) {
            float y = py(v);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
            canvas.drawText(axis.getFormattedLabel(v), textX, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            float y = py(line.getLimit());
            setStroke(line.getLineColor(), line.getLineWidth());
            mLinePaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(mContent.left, y);
            path.lineTo(mContent.right, y);
            canvas.drawPath(path, mLinePaint);
            mLinePaint.setPathEffect(null);
            if (line.getLabel() == null || line.getLabel().isEmpty()) {
                continue;
            }
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean right = position == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean top = position == LimitLine.LimitLabelPosition.RIGHT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_TOP;
            // Limit labels are black here, not the line's own text colour as in the library.
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(line.getTextSize() * mDensity);
            mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float offset = line.getLineWidth() * mDensity + 2 * mDensity;
            canvas.drawText(line.getLabel(), right ? mContent.right - 4 * mDensity : mContent.left + 4 * mDensity,
                    top ? y - offset : y + offset + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> values = set.getValues();
        int count = (int) Math.ceil(values.size() * mPhaseX);
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            if (i == 0) {
                line.moveTo(px(e.getX()), y(e));
            } else {
                line.lineTo(px(e.getX()), y(e));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(values.get(count - 1).getX()), mContent.bottom);
            fill.lineTo(px(values.get(0).getX()), mContent.bottom);
            fill.close();
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(set.getFillColor());
            // The fill alpha is fixed at 85, the library's default, instead of the set's own fill
            // alpha.
            mLinePaint.setAlpha(85);
            canvas.drawPath(fill, mLinePaint);
        }
        setStroke(set.getColor(), set.getLineWidth());
        canvas.drawPath(line, mLinePaint);
        float radius = set.getCircleRadius() * mDensity;
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            float x = px(e.getX()), y = y(e);
            if (set.isDrawCirclesEnabled()) {
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mLinePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is white and half the circle's radius here, not the set's hole
                    // colour and hole radius.
                    mLinePaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mLinePaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                float v = e.getY();
                // Values are shown as whole numbers or with one decimal here, not through the
                // set's value formatter as in the library.
                canvas.drawText(v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%.1f", v),
                        x, y - radius - 2 * mDensity, mTextPaint);
            }
        }
    }

    /** The drawn height of a point, growing from the bottom of the y range as animateY runs. */
    private float y(Entry e) {
        // The library multiplies y by the phase, so its lines grow from zero rather than from the
        // bottom of the range.
        return py(mMinY + (e.getY() - mMinY) * mPhaseY);
    }

    private void setStroke(int color, float widthDp) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(widthDp * mDensity);
    }
}
