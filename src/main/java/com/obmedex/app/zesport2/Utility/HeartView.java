package com.obmedex.app.zesport2.Utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.Minute;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate line chart with max/min range markers
 */
public class HeartView  extends View {

    /**
     * Horizontal touch tolerance for selecting a point
     */
    private static final int halfw_day = 15;
    /**
     * X coordinates of the drawn points
     */
    private List<Integer> listX = new ArrayList<Integer>();
    /**
     * Range
     */
    private int MAXRATE = 160;
    private int MINRATE = 60;

    /**
     * Color
     */
    private final String COLOR_LINE = "#BD2B26";
    private final String COLOR_DEFAULT = "#999b9c";
    private final String COLOR_MAX = "#BD2B26";
     private final String COLOR_MIN = "#6A9766";

     /**
     * Maximum number of divisions on the X-axis
     */
    private static final int MAX_SLOT = 10;

    /**
     * Maximum value corresponding to the time period
     */
    private int maxDay = 0;
     /**
     * Minimum value corresponding to the time period
     */
    private int minDay = 0;


     /**
     * Collection of data corresponding to the time period
     */
    private List<Integer> list = new ArrayList<Integer>();
     /**
     * Index of the point showing the bubble
     */
    private int count  = 14;

    /**
     * Canvas
     */
    private Canvas canvas;
     /**
     * Whether the value bubble is shown
     */
    private boolean showBubble = false;
     /**
     * The user's time zone
     */
    private int timeZone;
     /**
     * Raw data
     */
    private List<Minute> mData;


    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

     /**
     * Determine if X should be drawn
     */
    private boolean shouldDrawText(int day , int position)
    {
        // The label step is the point count divided by MAX_SLOT, rounded up, so at most about ten
        // labels show. For example, 24 points give a step of 3, with labels at 0, 3, 6 and so on.
        // The step is 0 only when there are no points.
        int slot = (day + MAX_SLOT - 1 )/ MAX_SLOT;
        if(slot == 0)
            return true;

        return position % slot == 0;
    }
     /**
     * Round the point count up to a multiple of the label step
     */
    private int fixNum(int day)
    {
        // Ten points or fewer need no padding because the step is 1.
        if(day <= MAX_SLOT)
            return day;

        int slot = (day + MAX_SLOT -1)/ MAX_SLOT;

         // Rounds up to a multiple of the step so the last grid line lands on a labeled slot. For
         // example, 25 points give a step of 3 and 27 slots.
         return (day + slot -1)/slot*slot;
    }

     /**
     * Canvas drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        int size = canvas.getWidth();
        // The bottom 30 px are kept for the time labels, whose baseline is drawn at this height.
        int height = canvas.getHeight() - 30;
        // The axis top is the larger of the data peak and MAXRATE, plus one sixteenth headroom in
        // integer math: 160 gives 170. A value v maps to y = (1 - v / max) * (height - 60) + 30,
        // so max sits at y 30.
        int max = Math.max(maxDay, MAXRATE) * 17 / 16;

        Paint p = new Paint();
        // The padded slot count is never below list.size(), so after a draw listX covers every
        // data index.
        int day = fixNum(list.size());

        //Drawing axes and y-axis coordinates
        if(true){
                int startX1 = 80;
                int stopX = size - 30 + 10;

                p.setColor(Color.parseColor(COLOR_DEFAULT));
                p.setTextAlign(Paint.Align.CENTER);
                p.setStrokeWidth(2);
                p.setTextSize(22);

                canvas.drawLine(startX1, 30, stopX, 30, p);
                canvas.drawText(String.format("%.0f", 1.0f * max), 40, 30, p);

                // A grid line at fraction f of the plot height is labeled with max * (1 - f),
                // matching the value mapping used for the points.
                canvas.drawLine(startX1, (height - 60) * 0.75f + 30, stopX, (height - 60) * 0.75f + 30, p);
                canvas.drawText(String.format("%.0f", 1.0f * max * 1 / 4), 40, (height - 60) * 0.75f + 30, p);

                canvas.drawLine(startX1, (height - 60) * 0.5f + 30, stopX, (height - 60) * 0.5f + 30, p);
                canvas.drawText(String.format("%.0f", 1.0f * max * 2 / 4), 40, (height - 60) * 0.5f + 30, p);

                canvas.drawLine(startX1, (height - 60) * 0.25f + 30, stopX, (height - 60) * 0.25f + 30, p);
                canvas.drawText(String.format("%.0f", 1.0f * max * 3 / 4), 40, (height - 60) * 0.25f + 30, p);


        }

        //The highest heart rate specified in red, the Y-axis corresponds to the numeric value, the lowest heart rate specified in green
        if(true){
            int startX1 = 80;
            int stopX = size - 30 + 10;

            p.setColor(Color.parseColor(COLOR_MAX));
            canvas.drawLine(startX1, (height - 60) * (1.0f - MAXRATE / (float) max) + 30, stopX, (height - 60) * (1.0f - MAXRATE / (float) max) + 30, p);
            canvas.drawText(String.valueOf(MAXRATE) + " MAX", size - 50, (1.0f - MAXRATE / (float) max) * (height - 60) + 25, p);

            p.setColor(Color.parseColor(COLOR_MIN));
            canvas.drawLine(startX1, (height - 60) * (1.0f - MINRATE / (float) max) + 30, stopX, (height - 60) * (1.0f - MINRATE / (float) max) + 30, p);
            canvas.drawText(String.valueOf(MINRATE) + " MIN", size - 50, (1.0f - MINRATE / (float) max) * (height - 60) + 25, p);

        }

        //Draw the main axis and x-axis
        if(true){
            int startX1 = 80;
            int stopX = size - 30 + 10;

            p.setColor(Color.parseColor(COLOR_DEFAULT));
            p.setStrokeWidth(2);
            canvas.drawLine(startX1, height - 30, stopX, height - 30, p);
        }

        //Draw X-axis other axis

        int startY;
        // Pixels per slot. Points span from x 90 to 30 px short of the right edge.
        float coordinate = (size - 90 - 30) * 1.0f / day;
        listX.clear();
        PointF pF = new PointF();
        PointF pT = new PointF();
        // Runs day + 1 times so both ends get a slot. Padding slots past list.size() get a grid
        // line but no label or point.
        for (int i = 0; i <= day; i++)
        {
            p.setColor(Color.parseColor(COLOR_DEFAULT));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            // startY holds the x pixel of slot i. It is stored so a touch can be matched to a
            // point.
            startY = (int) (i * coordinate + 90);
            listX.add(startY);
            p.setTextSize(20);
            p.setTextAlign(Paint.Align.CENTER);
            p.setColor(Color.parseColor(COLOR_DEFAULT));
            if(shouldDrawText(day , i) && i < list.size())
            {
                canvas.drawText(getXText(i), startY, height, p);
            }

            //x axis
            if(true){
                p.setStrokeWidth(2);
                if(shouldDrawText(day , i)) {
                    canvas.drawLine(startY, height - 30, startY, 0, p);
                }
            }

            //Longitudinal heart rate broken line
            if(true){
                float y;

                p.setStrokeWidth(4);
                p.setColor(Color.parseColor(COLOR_LINE));
                    // pF carries the previous point so each later point is joined to it by a
                    // segment. Index 0 only gets a dot.
                    if( i < list.size()){
                    if (i == 0)
                    {
                        y = (1.0f - list.get(i) / (float) max) * (height - 60) + 30;
                        pF.set((float)startY, y);
                        canvas.drawCircle(pF.x, pF.y, 5, p);
                    }
                    else
                    {
                        y = (1.0f - list.get(i) / (float) max) * (height - 60) + 30;
                        pT.set((float)startY, y);
                        canvas.drawLine(pF.x, pF.y, pT.x, pT.y, p);
                        canvas.drawCircle(pT.x, pT.y, 5, p);
                        pF.set(pT.x, pT.y);
                    }
                }

            }


            //Bubble, click effect
            if(showBubble && count == i){
                    p.setColor(Color.parseColor(COLOR_DEFAULT));
                    // The 9-patch bubble is stretched to 200 by 100 px, centered on the point.
                    drawNinepath(canvas, BitmapFactory.decodeResource(getResources(), R.drawable.icon_bubble), new Rect(startY - 100, 100, startY + 100, 200));
                    canvas.drawText(String.valueOf(list.get(count)) + getUnit(), startY, 150, p);
                    canvas.drawLine(startY, 200, startY, height - 30, p);
            }
        }



    }


     /**
     * Listen to the touch event to obtain the current coordinates
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask strips the pointer index bits so multi-touch actions compare equal.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // A plain press does not show the bubble. Only movement selects a point.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                    int day = list.size();
                    for(int i = 0; i < day; i++) {
                        // The first point within halfw_day pixels of the finger wins. listX comes
                        // from the last draw, so this relies on onDraw having run since setData.
                        if(Math.abs(event.getX() - listX.get(i)) <= halfw_day){
                            showBubble = true;
                            count = i;
                            break;
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger, or a cancelled gesture, hides the bubble.
                showBubble = false;
                break;

        }
        invalidate();
        // Returning true keeps move and up events coming to this view.
        return true;
    }

     /**
     * Data update
     *
     * @param data raw data
     * @param timeZone The user's time zone
     */
    public void setData(List<Minute> data, int timeZone){
        // data must not be null. Its values are copied into list, while mData is kept for the time
        // labels.
        this.mData = data;
        this.timeZone = timeZone;
        list.clear();
        for (int i = 0; i < data.size(); i++){
            list.add(data.get(i).value);
        }
        // maxDay stays 0 for empty data, which leaves MAXRATE to set the axis top.
        maxDay = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) > maxDay) {
                maxDay = list.get(i);
            }
        }

        // minDay starts at 0, so it only changes when a value is negative.
        minDay = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) < minDay) {
                minDay = list.get(i);
            }
        }
        invalidate();
    }

     /**
     * The maximum and minimum values of the set range
     * @param max highest rate of the range
     * @param min lowest rate of the range
     */
    public void setMaxMinRate(int max, int min){
        // These move the marker lines. A MAXRATE above the data peak also raises the axis top.
        MAXRATE = max;
        MINRATE = min;
        invalidate();
    }



     /**
     * Draw a 9-patch bitmap into the given rect
     */
    private void drawNinepath(Canvas c, Bitmap b, Rect rect) {
        new NinePatch(b, b.getNinePatchChunk(), null).draw(c, rect);
    }


    /**
     * Get label
     * @return label
     */
    private String getUnit(){
        return " " + getContext().getString(R.string.bpm);
    }

    /**
     * Get X-axis data
     * @param index index
     * @return X-axis data
     */
    private String getXText(int index) {
        // minute is read as minutes since midnight and timeZone as whole hours. For example,
        // minute 1410 with timeZone 2 gives 1530, which prints as 01:30 once the hour wraps at 24.
        int min = ((mData.get(index).minute + timeZone * 60) % 1440 + 1440) % 1440;
        int hour = min / 60;
        min = min - hour * 60;
        hour %= 24;
        String hourText = hour < 10 ? "0" + hour : "" + hour;
        String minuteText = min < 10 ? "0" + min : "" + min;
        return hourText + ":" + minuteText;
    }
}
