/*
 * Draws a vertical ruler of one-unit cells that the user drags or flings to pick a height in
 * centimetres or inches, and reports each new value to an OnChangedListener. Touches go through a
 * GestureDetectorCompat. Both drags and Scroller fling steps end in changeOffset, which clamps the
 * pixel offset, works out the centred position and redraws. With isRevert set, init negates the
 * ranges and the position so that larger heights sit higher on screen; setPosition takes a
 * positive height and the getters and listener return absolute values. Offsets depend on
 * getHeight, so onLayout recomputes the offset once the size is known.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical ruler for picking a height in cm or inches
 */
public class HeightView extends View {
    private static final String TAG = "HeightView";
    private int offset = 0 ;//Current scroll offset in pixels

    private float LINE_WIDTH_NORMAL;
    private float LINE_WIDTH_MIDDLE;
    private float LINE_WIDTH_BIG;
    private Paint normalLinePaint;
    private Paint middleLinePaint;
    private Paint bigLinePaint;
    private Scroller scroller;
    private GestureDetectorCompat detector;

    private Paint textPaint;
    /**
     * Pixels per unit (one cm or one inch). Unlike the tick lengths, it is not scaled by density.
     */
    private int CELL_HEIGHT = 40;


    private boolean isMetric = true;
    private int metricStart = 80;
    private int metricEnd = 220;
    private int imperialStart = 36;
    private int imperialEnd = 107;

    /**
     * The centred unit, stored negated while isRevert is set; init turns the default 170 into
     * -170.
     */
    private int position = 170;
    /**
     * Flips the scale so larger heights are drawn above smaller ones. init applies it once, to the
     * ranges and the position.
     */
    private boolean isRevert = true;


    public HeightView(Context context) {
        super(context);
        init();
    }

    public HeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Set the position and align according to certain rules
     *
     * @param position height in cm or inches
     */
    public void setPosition(int position){
        // Callers pass a positive height, which is negated for the reverted scale before clamping.
        // For example, 250 cm becomes -250 and is clamped to -220.
        this.position = fixPosition(isRevert ? position * -1 : position);
        // Before layout getHeight is 0, so this offset stands only until onLayout recomputes it.
        offset = positionToOffset(this.position);
        onPositionChanged(this.position);
        invalidate();
    }

    private int fixPosition(int position) {
        if (isMetric) {
            if (position < metricStart){
                position = metricStart;
            } else if (position > metricEnd){
                position = metricEnd;
            }
        }else {
            if(position < imperialStart) {
                position = imperialStart;
            } else if(position> imperialEnd) {
                position = imperialEnd;
            }
        }
        return position ;
    }

    /**
     * Set switch
     * @param isMetric true represents International, false represents Imperial
     */
    public void setIsMetric(boolean isMetric){
        if (this.isMetric == isMetric) {
            return;
        }

        // The conversion works on the stored, possibly negative position. Math.abs makes the
        // result positive so that setPosition can apply the reversal again.
        this.isMetric = isMetric;
        setPosition(Math.abs(isMetric ?
                (int) UnitChangeUtils.feetToCm(position / 12.0f) :
                (int) (UnitChangeUtils.cmToFeet(position) * 12)
        ));
    }

    /**
     * Return to switch
     * @return true if metric units are used
     */
    public boolean isMetric(){
        return isMetric;
    }

    /**
     * Returns the current height value
     */
    public int getPosition(){
        return Math.abs(position);
    }

    /**
     * When the layout is done, the default scroll position is calculated by position
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Offsets centre a cell using getHeight, which is valid only after layout.
        offset = positionToOffset(position);
    }

    private void init(){
        float density = getResources().getDisplayMetrics().density;

        detector = new GestureDetectorCompat(getContext(), gestureListener);

        textPaint = new Paint();
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);

        normalLinePaint = new Paint();
        normalLinePaint.setColor(Color.BLACK);
        normalLinePaint.setStrokeWidth(density);
        LINE_WIDTH_NORMAL = 30 * density;


        middleLinePaint = new Paint();
        middleLinePaint.setColor(Color.BLACK);
        middleLinePaint.setStrokeWidth(density);
        LINE_WIDTH_MIDDLE = 50 * density;

        bigLinePaint = new Paint();
        bigLinePaint.setColor(Color.BLACK);
        bigLinePaint.setStrokeWidth(2 * density);
        LINE_WIDTH_BIG = 80 * density;

        // Swapping as well as negating keeps start below end: metric 80..220 becomes -220..-80 and
        // imperial 36..107 becomes -107..-36.
        if(isRevert) {
            int temp = metricEnd;
            metricEnd = metricStart * -1;
            metricStart = temp * -1;

            temp = imperialEnd;
            imperialEnd = imperialStart * -1;
            imperialStart = temp * -1;

            position = position * -1;
        }


        scroller = new Scroller(getContext());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After this shift, content y equals screen y plus offset.
        canvas.translate(0, -offset);

        int height = getHeight();
        // Integer division truncates toward zero, so for negative offsets the extra -1 keeps the
        // partly visible top cell. Offset -7180 gives -179 - 1 = -180, the cell under the top
        // edge.
        int startCell = offset / CELL_HEIGHT - 1;
        int stopCell = (offset + height + CELL_HEIGHT - 1) / CELL_HEIGHT;

        for ( int i = startCell ; i < stopCell; i++) {
            canvas.save();
            canvas.translate(0, i * CELL_HEIGHT);
            // Cells are indexed by signed position, so the label and the tick type use its
            // absolute value.
            drawCell(canvas, Math.abs(i));
            canvas.restore();
        }
    }

    private void drawCell(Canvas canvas, int cell) {
        switch (getItemViewType(cell)) {
            case ITEM_TYPE_BIG:
                if(isMetric) {
                    canvas.drawText("" + cell, 0, CELL_HEIGHT, textPaint);
                } else {
                    // Imperial labels show whole feet, so 72 inches is labelled 6.
                    canvas.drawText("" + cell / 12, 0, CELL_HEIGHT, textPaint);
                }
                // Ticks run in from the right edge across the cell's vertical middle, the point
                // that positionToOffset places at the view's centre.
                canvas.drawLine(canvas.getWidth() - LINE_WIDTH_BIG, CELL_HEIGHT / 2, canvas.getWidth(), CELL_HEIGHT / 2, bigLinePaint);
                break;
            case ITEM_TYPE_MIDDLE:
                canvas.drawLine(canvas.getWidth() - LINE_WIDTH_MIDDLE, CELL_HEIGHT / 2, canvas.getWidth(), CELL_HEIGHT / 2, middleLinePaint);
                break;
            case ITEM_TYPE_NORMAL:
                canvas.drawLine(canvas.getWidth() - LINE_WIDTH_NORMAL, CELL_HEIGHT / 2, canvas.getWidth(), CELL_HEIGHT / 2, normalLinePaint);
                break;
        }
    }

    private static  enum ITEM_TYPE{
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_MIDDLE,
        ITEM_TYPE_BIG
    }
    /**
     * Metric gives a big labelled tick every 10 cm, a middle tick every 5, and a normal tick
     * otherwise. Imperial gives big every 12 inches and middle every 6. For example, in metric 85
     * is middle, 90 is big and 87 is normal.
     */
    public ITEM_TYPE getItemViewType(int position) {
        if(isMetric) {
            int part1 = position % 5;
            if (part1 != 0) {
                return ITEM_TYPE.ITEM_TYPE_NORMAL;
            }
            int part2 = position % 10;
            if (part2 == 0) {
                return ITEM_TYPE.ITEM_TYPE_BIG;
            }
            if (part1 == 0) {
                return ITEM_TYPE.ITEM_TYPE_MIDDLE;
            }
        } else {
            int part1 = position % 6;
            if (part1 != 0) {
                return ITEM_TYPE.ITEM_TYPE_NORMAL;
            }

            int part2 = position % 12;
            if (part2 == 0) {
                return ITEM_TYPE.ITEM_TYPE_BIG;
            }
            if (part1 == 0) {
                return ITEM_TYPE.ITEM_TYPE_MIDDLE;
            }
        }
        return ITEM_TYPE.ITEM_TYPE_BIG;
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling. Returning true lets the detector go on to report
            // scroll and fling.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so dragging the finger up adds to
            // offset and moves toward larger positions. Under isRevert those are smaller heights.
            changeOffset((int) (offset + distanceY));
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int wholeHeight = calculateWholeHeight();
            int height = getHeight();
            scroller.forceFinished(true);
            // Velocity is negated to match onScroll's direction. The fling bounds span the whole
            // scale plus half the view, and changeOffset clamps each step through fixOffset.
            scroller.fling(0 , offset, 0, (int)(-velocityY), 0, 0,
                    isRevert ? -wholeHeight : 0,
                    isRevert ? 0 : wholeHeight - height);
            ViewCompat.postInvalidateOnAnimation(HeightView.this);

            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event, so the rest of the gesture keeps arriving at this view.
        return true;
    }

    private int calculateWholeHeight(){
        if(isMetric) {
            return Math.max(Math.abs(metricEnd), Math.abs(metricStart)) * CELL_HEIGHT + getHeight() / 2;
        } else {
            return Math.max(Math.abs(imperialEnd), Math.abs(imperialStart)) * CELL_HEIGHT + getHeight() / 2;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While a fling runs, each frame feeds the scroller's y through the same clamping path and
        // schedules the next frame.
        if (scroller.computeScrollOffset()) {
            changeOffset(scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    private void changeOffset(int offset){
        this.offset = fixOffset(offset);
        Log.d(TAG, "offset: "+this.offset);
        int newPosition = offsetToPosition(this.offset);
        // Listeners are told only when the centred cell changes, not on every pixel of movement.
        if(position != newPosition){
            position = newPosition;
            onPositionChanged(position);
        }
        invalidate();
    }

    private int fixOffset(int offset){
        if(isMetric) {
            // The bounds are the offsets that centre the first and last allowed cells, so the
            // ruler cannot scroll past its range.
            if (offset < positionToOffset(metricStart)){
                offset = positionToOffset(metricStart);
            } else if(offset > positionToOffset(metricEnd)){
                offset = positionToOffset(metricEnd);
            }
        } else {
            if(offset < positionToOffset(imperialStart)){
                offset = positionToOffset(imperialStart);
            } else if (offset > positionToOffset(imperialEnd)){
                offset = positionToOffset(imperialEnd);
            }
        }
        return offset;
    }

    private int offsetToPosition(int offset){
        // Inverse of positionToOffset: the cell under the view's vertical center. With height 800,
        // offset -7180 gives floor((-7180 + 400) / 40) = floor(-169.5) = -170. Rounds down for negatives too.
        return (int) Math.floor((offset + getHeight() / 2) / (double) CELL_HEIGHT);
    }

    private int positionToOffset(int position) {
        // Puts the centre of cell position (position * 40 + 20) at the view's vertical middle.
        // With height 800, position -170 gives -6800 + 40 - 400 - 20 = -7180, which
        // offsetToPosition maps back to -170.
        return position * CELL_HEIGHT + CELL_HEIGHT - getHeight() / 2 - CELL_HEIGHT / 2;
    }

    private void onPositionChanged(int position){
        Log.d(TAG, "position: "+ position + (isMetric ? "cm": "inch"));
        if(onChangedListener != null){
            // The listener receives the positive height in the current unit.
            onChangedListener.onChanged(isMetric, Math.abs(position));
        }
    }

    private OnChangedListener onChangedListener = null;
    public interface OnChangedListener{
        /**
         * Position score change
         * @param isMetric  true represents International, false represents Imperial
         * @param position  height
         */
        void onChanged(boolean isMetric, int position);
    }

    /**
     * Listening to score changes
     * @param listener Listener
     */
    public void setOnChangedListener(OnChangedListener listener){
        onChangedListener = listener;
    }
}
