/*
 * Draws a bar chart of one integer series for a day, week or month view, and shows a value bubble
 * over the bar under a dragging finger. SetType stores the series, its data type and bar colour,
 * and SetMode picks the layout and requests a redraw. onDraw then rebuilds the scale from the
 * series maximum, paints the gridlines, bars, labels and x axis, and records each bar's x position
 * in listX. onTouchEvent matches drag positions against listX to set count and showBubble, and the
 * next draw paints the bubble for that bar.
 */
package com.obmedex.app.zesport2.Utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmedex.app.zesport2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom View that holds its series, mode, data type and touch state in fields, and renders them
 * only in onDraw, so every setter or touch change becomes visible on the next invalidate.
 */
public class DataView extends View {
    /**
     * Hex colour strings read by Color.parseColor at draw time. The default colour is used for
     * axes and text, and the others are chosen per data type in SetType.
     */
    private final String COLOR_STEP = "#f0b227";
    private final String COLOR_DISTANCE = "#529858";
    private final String COLOR_CALORIES = "#d9232b";
    private final String COLOR_TIME = "#74B6C9";
    private final String COLOR_DEFAULT = "#999b9c";
    //时间展示模式
    public final static int MODE_DAY = 1300;
    /**
     * Layout modes matched in onDraw and onTouchEvent. Any other value makes both skip their mode
     * switch.
     */
    public final static int MODE_WEEK = 1301;
    public final static int MODE_MONTH = 1302;
    /**
     * Starts at -1, so nothing is drawn until SetMode is called with one of the MODE_ constants.
     */
    private int mode = -1;


    //数据类型
    public final static int TYPE_STEP = 5000;
    /**
     * Data types that choose the bar colour, the axis label format and the bubble text. Only
     * TYPE_DISTANCE gets decimal axis labels.
     */
    public final static int TYPE_DISTANCE = 5001;
    public final static int TYPE_CALORIES = 5002;
    public final static int TYPE_TIME = 5003;
    private int type = -1;

    /**
     * Series maximums, recomputed from list at the start of each onDraw for the matching mode.
     * They set both the top gridline label and the bar height scale.
     */
    private int maxDay = 0;
    private int maxWeek = 0;
    private int maxMonth = 0;

    /**
     * Bar colour, replaced in SetType only when the type is one of the four known ones.
     */
    private String strColor = COLOR_DEFAULT;

    /**
     * Half bar widths in pixels for day and week bars. Each is also the horizontal touch tolerance
     * for its mode, and halfw_month is only a touch tolerance since month bars are drawn 10 pixels
     * either side.
     */
    private final static int halfw_day = 15;
    private final static int halfw_week = 50;
    private final static int halfw_month = 15;

    /**
     * Values to plot, one bar per entry in list order. SetType replaces it with the caller's list
     * object.
     */
    private List<Integer> list = new ArrayList<>();

    /**
     * Bar x positions filled during the last draw, in the same order as list. onTouchEvent uses it
     * only when its size equals list's size.
     */
    private List<Integer> listX = new ArrayList<>();

    //标记点击的数据
    private int count = 14;

    /**
     * Set on a drag that lands on a bar and cleared on lift or cancel. count (default 14) is the
     * index of the bar the bubble points at.
     */
    private boolean showBubble = false;

    /**
     * Canvas from the most recent onDraw, kept so onTouchEvent can read the drawing width and
     * height.
     */
    private Canvas canvas;

    public DataView(Context context) {
        super(context);

    }

    public DataView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }


    /**
     * Lays out the chart in pixels: the plot spans from y = 30 down to the baseline at y - 30, so
     * its height is y - 60. A bar of value v rises to (y - 60) * (1 - v / max) + 30. For example,
     * a 1000x500 view gives x = 950 and y = 490, and a bar at half the maximum has its top at 430
     * * 0.5 + 30 = 245.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.canvas = canvas;

        int x, y;
        // x keeps 50 pixels on the right and y keeps 10 at the bottom for the axis labels drawn at
        // or just above y.
        x = getWidth() - 50;
        y = getHeight() - 10;

        // A single Paint is reused for lines, text and bars, so each block sets the colour, size
        // and alignment it needs before drawing.
        Paint paint = new Paint();

        switch (mode) {
            case MODE_DAY:
                // size is declared here and reused by the week and month cases, since switch cases
                // share one scope.
                int size = list.size();
                /**
                 * 获取最大步数
                 */
                maxDay = 0;
                // A maximum of 0 (empty list or all values at or below zero) leaves the scale
                // labels at 0, and each bar height then comes from a float division by zero.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) > maxDay) {
                        maxDay = list.get(i);
                    }
                }

                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(22.0f);

                // Distance values are divided by 1000 and shown with two decimals, e.g. a maximum
                // of 8500 becomes "8.50". Other types print the integer directly.
                if (type == TYPE_DISTANCE) {
                    // A unit type of 0 gives kilometre labels, and any other value converts them
                    // through UnitChangeUtils.kmToMiles.
                    if (MySharedPreferences.GetUnitType() == 0) {
                        //绘制坐标轴0%
                        canvas.drawLine(90, 30, x - 50, 30, paint);
                        // The top line at y = 30 carries the full maximum. Lower lines sit at
                        // 0.75, 0.5 and 0.25 of the plot height and carry 1/4, 2/4 and 3/4 of it,
                        // since y grows downward.
                        canvas.drawText(String.format("%.02f", (float) maxDay / 1000), 40, 30, paint);
                        //绘制坐标轴25%
                        canvas.drawLine(90, (float)((int) (y - 60) * 0.75f + 30), x - 50, (float)((int) (y - 60) * 0.75f + 30), paint);
                        canvas.drawText(String.format("%.02f", (float) maxDay * 1 / 4 / 1000), 40, (float)((int) (y - 60) * 0.75f + 30), paint);
                        //绘制坐标轴50%
                        canvas.drawLine(90, (float)((int) (y - 60) * 0.5f + 30), x - 50, (float)((int) (y - 60) * 0.5f + 30), paint);
                        canvas.drawText(String.format("%.02f", (float) maxDay * 2 / 4 / 1000), 40, (float)((int) (y - 60) * 0.5f + 30), paint);
                        //绘制坐标轴75%
                        canvas.drawLine(90, (float)((int) (y - 60) * 0.25f + 30), x - 50, (float)((int) (y - 60) * 0.25f + 30), paint);
                        canvas.drawText(String.format("%.02f", (float) maxDay * 3 / 4 / 1000), 40, (float)((int) (y - 60) * 0.25f + 30), paint);
                    } else {
                        //绘制坐标轴0%
                        canvas.drawLine(90, 30, x - 50, 30, paint);
                        // The top label converts after dividing by 1000, while the three lower
                        // labels below pass the undivided fraction to kmToMiles and divide its
                        // result by 1000.
                        canvas.drawText(String.format("%.02f", UnitChangeUtils.kmToMiles((float) maxDay / 1000)), 40, 30, paint);
                        //绘制坐标轴25%
                        canvas.drawLine(90, (float)((y - 60) * 0.75f + 30), x - 50, (float)((y - 60) * 0.75f + 30), paint);
                        canvas.drawText(String.format("%.02f", UnitChangeUtils.kmToMiles((float) maxDay * 1 / 4) / 1000), 40, (float)((y - 60) * 0.75f + 30), paint);
                        //绘制坐标轴50%
                        canvas.drawLine(90, (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                        canvas.drawText(String.format("%.02f", UnitChangeUtils.kmToMiles((float) maxDay * 2 / 4) / 1000), 40, (float)((y - 60) * 0.5f + 30), paint);
                        //绘制坐标轴75%
                        canvas.drawLine(90, (float)((y- 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                        canvas.drawText(String.format("%.02f", UnitChangeUtils.kmToMiles((float) maxDay * 3 / 4) / 1000), 40, (float)((y - 60) * 0.25f + 30), paint);
                    }

                } else {
                    //绘制坐标轴0%
                    canvas.drawLine(90, 30, x - 50, 30, paint);
                    canvas.drawText(String.valueOf(maxDay), 40, 30, paint);
                    //绘制坐标轴25%
                    canvas.drawLine(90, (float)((y - 60) * 0.75f + 30), x - 50, (float)((y - 60) * 0.75f + 30), paint);
                    canvas.drawText(String.valueOf(maxDay * 1 / 4), 40, (float)((y - 60) * 0.75f + 30), paint);
                    //绘制坐标轴50%
                    canvas.drawLine(90,  (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                    canvas.drawText(String.valueOf(maxDay * 2 / 4), 40, (float)((y - 60) * 0.5f + 30), paint);
                    //绘制坐标轴75%
                    canvas.drawLine(90, (float)((y - 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                    canvas.drawText(String.valueOf(maxDay * 3 / 4), 40, (float)((y - 60) * 0.25f + 30), paint);
                }


                /**
                 * 绘制日数据
                 */
                listX.clear();
                // Bars are spaced evenly over the width from 90 to x, leaving size + 1 gaps. With
                // x = 950 and 24 values, bar 0 gets xx = 860 * 1 / 25 = 34 and is centred at 124.
                for (int i = 0; i < size; i++) {
                    paint.setColor(Color.parseColor(strColor));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    int xx = (x - 90) * (i + 1) / (size + 1);
                    int drawX = xx + 90;
                    // Records the bar centre so onTouchEvent can hit-test against exactly what was
                    // drawn.
                    listX.add(drawX);
                    canvas.drawRect(new RectF(
                            drawX - halfw_day,
                            (float) ((y - 60) * (1 - (float) list.get(i) / (float) maxDay)) + 30,
                            xx + halfw_day + 90,
                            y - 30), paint);
                    // Only even indices get a label, showing the zero-based index (0, 2, 4, ...)
                    // just below the baseline.
                    if (i % 2 == 0) {
                        paint.setTextSize(20.0f);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setColor(Color.parseColor(COLOR_DEFAULT));
                        canvas.drawText(String.valueOf(i), drawX, y - 5, paint);
                    }
                }

                /**
                 * 绘制x轴
                 */
                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                // Baseline drawn after the bars so it overlays their bottom edges.
                canvas.drawLine(0, y - 30, x, y - 30, paint);

                // The bubble is a 200x100 nine-patch from y = 100 to 200, centred on the selected
                // bar with the same x formula the bars use. The value text sits at y = 150, and a
                // line runs from the bubble down to the baseline. Paint is still centre-aligned in
                // the default colour from the x-axis step.
                if (showBubble) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bubble);
                    // With x = 950, size 24 and count 2, the centre is 860 * 3 / 25 + 90 = 193, so
                    // the bubble spans 93 to 293.
                    Rect rect = new Rect((x - 90) * (count + 1) / (size + 1) - 100 + 90, 100,
                            (x - 90) * (count + 1) / (size + 1) + 100 + 90, 200);
                    drawNinepath(canvas, bitmap, rect);
                    canvas.drawText(getBubbleText(type, list.get(count)), (x - 90) * (count + 1) / (size + 1) + 90, 150, paint);
                    canvas.drawLine((x - 90) * (count + 1) / (size + 1) + 90, 200, (x - 90) * (count + 1) / (size + 1) + 90, y - 30, paint);
                }
                break;

            case MODE_WEEK:
                // Week mode repeats the day steps with wider bars and weekday names under each
                // bar.
                size = list.size();

                /**
                 * 获取最大步数
                 */
                maxWeek = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) > maxWeek) {
                        maxWeek = list.get(i);
                    }
                }

                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(22.0f);

                if (type == TYPE_DISTANCE) {
                    //绘制坐标轴0%
                    canvas.drawLine(90, 30, x - 50, 30, paint);
                    canvas.drawText(String.format("%.02f", (float) maxWeek / 1000), 40, 30, paint);
                    //绘制坐标轴25%
                    canvas.drawLine(90, (float)((int) (y - 60) * 0.75f + 30), x - 50, (float)((int) (y - 60) * 0.75f + 30), paint);
                    // maxWeek * 1 / 4 is integer division before the float divide, e.g. 10002
                    // gives 2500 / 1000.0 = "2.50". This branch never applies the mile conversion.
                    canvas.drawText(String.format("%.02f", maxWeek * 1 / 4 / 1000.0f), 40, (float)((int) (y - 60) * 0.75f + 30), paint);
                    //绘制坐标轴50%
                    canvas.drawLine(90, (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                    canvas.drawText(String.format("%.02f", maxWeek * 2 / 4 / 1000.0f), 40, (float)((y - 60) * 0.5f + 30), paint);
                    //绘制坐标轴75%
                    canvas.drawLine(90, (float)((y - 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                    canvas.drawText(String.format("%.02f", maxWeek * 3 / 4 / 1000.0f), 40, (float)((y - 60) * 0.25f + 30), paint);

                } else {
                    //绘制坐标轴0%
                    canvas.drawLine(90, 30, x - 50, 30, paint);
                    canvas.drawText(String.valueOf(maxWeek), 40, 30, paint);
                    //绘制坐标轴25%
                    canvas.drawLine(90, (float)((y - 60) * 0.75f + 30), x - 50, (float)((y - 60) * 0.75f + 30), paint);
                    canvas.drawText(String.valueOf(maxWeek * 1 / 4), 40, (float)((y - 60) * 0.75f + 30), paint);
                    //绘制坐标轴50%
                    canvas.drawLine(90,  (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                    canvas.drawText(String.valueOf(maxWeek * 2 / 4), 40, (float)((y - 60) * 0.5f + 30), paint);
                    //绘制坐标轴75%
                    canvas.drawLine(90, (float)((y - 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                    canvas.drawText(String.valueOf(maxWeek * 3 / 4), 40, (float)((y - 60) * 0.25f + 30), paint);
                }

                /**
                 * 绘制周数据
                 */
                listX.clear();
                for (int i = 0; i < size; i++) {
                    paint.setColor(Color.parseColor(strColor));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    // Unlike day mode, the spacing uses the full width x and then adds 90. With x
                    // = 950 and 7 values, bar 0 is centred at 950 / 8 + 90 = 208.
                    int drawX = x * (i + 1) / (size + 1) + 90;
                    listX.add(drawX);
                    canvas.drawRect(new RectF(
                            drawX - halfw_week,
                            (float)((y - 60) * (1 - (float) list.get(i) / (float) maxWeek)) + 30,
                            drawX + halfw_week,
                            y - 30), paint);
                    paint.setTextSize(25);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.parseColor(COLOR_DEFAULT));
                    // Indices 0 to 6 map to the Monday to Sunday string resources in that order,
                    // and any later index is drawn without a label.
                    switch (i) {
                        case 0:
                            canvas.drawText(getResources().getString(R.string.mon), drawX, y, paint);
                            break;

                        case 1:
                            canvas.drawText(getResources().getString(R.string.tues), drawX, y, paint);
                            break;

                        case 2:
                            canvas.drawText(getResources().getString(R.string.wed), drawX, y, paint);
                            break;

                        case 3:
                            canvas.drawText(getResources().getString(R.string.thur), drawX, y, paint);
                            break;

                        case 4:
                            canvas.drawText(getResources().getString(R.string.fri), drawX, y, paint);
                            break;

                        case 5:
                            canvas.drawText(getResources().getString(R.string.sat), drawX, y, paint);
                            break;

                        case 6:
                            canvas.drawText(getResources().getString(R.string.sun), drawX, y, paint);
                            break;
                    }
                }

                /**
                 * 绘制x轴
                 */
                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                canvas.drawLine(0, y - 30, x, y - 30, paint);

                if (showBubble) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bubble);
                    // Uses the same x * (count + 1) / (size + 1) + 90 centre as the week bars, so
                    // the bubble lines up with the selected bar.
                    Rect rect = new Rect(x * (count + 1) / (size + 1) - 100 + 90, 100,
                            x * (count + 1) / (size + 1) + 100 + 90, 200);
                    drawNinepath(canvas, bitmap, rect);
                    canvas.drawText(getBubbleText(type, list.get(count)), x * (count + 1) / (size + 1) + 90, 150, paint);
                    canvas.drawLine(x * (count + 1) / (size + 1) + 90, 200, x * (count + 1) / (size + 1) + 90, y - 30, paint);

                }
                break;

            case MODE_MONTH:
                // Month mode spaces bars over x - 50 with a 50-pixel left offset and draws them 20
                // pixels wide.
                size = list.size();

                /**
                 * 获取最大步数
                 */
                maxMonth = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) > maxMonth) {
                        maxMonth = list.get(i);
                    }
                }

                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(22.0f);

                if (type == TYPE_DISTANCE) {
                    //绘制坐标轴0%
                    canvas.drawLine(90, 30, x - 50, 30, paint);
                    canvas.drawText(String.format("%.02f", (float) maxMonth / 1000), 40, 30, paint);
                    //绘制坐标轴25%
                    canvas.drawLine(90, (float)((int) (y - 60) * 0.75f + 30), x - 50, (float)((int) (y - 60) * 0.75f + 30), paint);
                    canvas.drawText(String.format("%.02f", maxMonth * 1 / 4 / 1000.0f), 40, (float)((int) (y - 60) * 0.75f + 30), paint);
                    //绘制坐标轴50%
                    canvas.drawLine(90, (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                    canvas.drawText(String.format("%.02f", maxMonth * 2 / 4 / 1000.0f), 40, (float)((y - 60) * 0.5f + 30), paint);
                    //绘制坐标轴75%
                    canvas.drawLine(90, (float)((y - 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                    canvas.drawText(String.format("%.02f", maxMonth * 3 / 4 / 1000.0f), 40, (float)((y - 60) * 0.25f + 30), paint);

                } else {
                    //绘制坐标轴0%
                    canvas.drawLine(90, 30, x - 50, 30, paint);
                    canvas.drawText(String.valueOf(maxMonth), 40, 30, paint);
                    //绘制坐标轴25%
                    canvas.drawLine(90, (float)((y - 60) * 0.75f + 30), x - 50, (float)((y - 60) * 0.75f + 30), paint);
                    canvas.drawText(String.valueOf(maxMonth * 1 / 4), 40, (float)((y - 60) * 0.75f + 30), paint);
                    //绘制坐标轴50%
                    canvas.drawLine(90,  (float)((y - 60) * 0.5f + 30), x - 50, (float)((y - 60) * 0.5f + 30), paint);
                    canvas.drawText(String.valueOf(maxMonth * 2 / 4), 40, (float)((y - 60) * 0.5f + 30), paint);
                    //绘制坐标轴75%
                    canvas.drawLine(90, (float)((y - 60) * 0.25f + 30), x - 50, (float)((y - 60) * 0.25f + 30), paint);
                    canvas.drawText(String.valueOf(maxMonth * 3 / 4), 40, (float)((y - 60) * 0.25f + 30), paint);
                }

                /**
                 * 绘制月数据
                 */
                listX.clear();
                for (int i = 0; i < size; i++) {
                    paint.setColor(Color.parseColor(strColor));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    int xx = (x - 50) * (i + 1) / (size + 1);
                    // The recorded hit position is 5 pixels right of the bar centre xx + 50, and
                    // onTouchEvent tests it with halfw_month.
                    listX.add(xx + 5 + 50);
                    canvas.drawRect(new RectF(
                            xx - 10 + 50,
                            (float)((y - 60) * (1 - (float) list.get(i) / (float) maxMonth)) + 30,
                            xx + 10 + 50,
                            y - 30), paint);
                    paint.setTextSize(26);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(Color.parseColor(COLOR_DEFAULT));
                    // Labels appear only at indices 0, 6, 12, 18, 24 and 29, printed one-based as
                    // 1, 7, 13, 19, 25 and 30.
                    switch (i) {
                        case 0:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;

                        case 6:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;

                        case 12:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;

                        case 18:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;

                        case 24:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;

                        case 29:
                            canvas.drawText(String.valueOf(i + 1), xx + 50, y, paint);
                            break;
                    }
                }

                /**
                 * 绘制x轴
                 */
                paint.setColor(Color.parseColor(COLOR_DEFAULT));
                canvas.drawLine(0, y - 30, x, y - 30, paint);

                if (showBubble) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bubble);
                    // The bubble centre is (x - 50) * (count + 1) / (size + 1) + 50, the month bar
                    // centre for count.
                    Rect rect = new Rect((x - 50) * (count + 1) / (size + 1) - 100 + 50, 100,
                            (x - 50) * (count + 1) / (size + 1) + 100 + 50, 200);
                    drawNinepath(canvas, bitmap, rect);
                    canvas.drawText(getBubbleText(type, list.get(count)), (x - 50) * (count + 1) / (size + 1) + 50, 150, paint);
                    canvas.drawLine((x - 50) * (count + 1) / (size + 1) + 50, 200, (x - 50) * (count + 1) / (size + 1) + 50, y - 30, paint);
                }
                break;
        }
    }

    /**
     * Handles a drag by choosing the first bar whose recorded x lies within the mode's half-width
     * of the touch x. A miss leaves count and showBubble unchanged. Returning true keeps the view
     * receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch actions compare as their base
        // action.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        Paint paint = new Paint();
        // canvas is only set once onDraw has run.
        int x = canvas.getWidth();
        int y = canvas.getHeight();

        switch (action) {
            // A press alone selects nothing, so the bubble appears only after the first move
            // event.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case MODE_DAY:
                        int size = list.size();
                        // A size mismatch means listX belongs to an older series than list, so
                        // selection is skipped until the next draw rebuilds it.
                        if (listX.size() != size) {
                            break;
                        }
                        for (int i = 0; i < size; i++) {
                            // Day bars are 30 pixels wide and the tolerance is 15 each side, so a
                            // touch at x = 130 selects the bar centred at 124.
                            if (Math.abs(event.getX() - listX.get(i)) <= halfw_day) {
                                showBubble = true;
                                count = i;
                                break;
                            }
                        }
                        break;
                    case MODE_WEEK:
                        size = list.size();
                        if (listX.size() != size) {
                            break;
                        }
                        for (int i = 0; i < size; i++) {
                            if (Math.abs(event.getX() - listX.get(i)) <= halfw_week) {
                                showBubble = true;
                                count = i;
                                break;
                            }
                        }
                        break;

                    case MODE_MONTH:
                        size = list.size();
                        if (listX.size() != size) {
                            break;
                        }
                        for (int i = 0; i < size; i++) {
                            if (Math.abs(event.getX() - listX.get(i)) <= halfw_month) {
                                showBubble = true;
                                count = i;
                                break;
                            }
                        }

                        break;
                }

                invalidate();
                break;

            // Lifting or cancelling hides the bubble but keeps count, so the next drag starts from
            // the last selection only until it finds a new bar.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBubble = false;
                break;
        }
        // Runs for every action, so a move requests a redraw twice and a lift redraws without the
        // bubble.
        invalidate();
        return true;
    }

    /**
     * Changing the mode redraws at once and the new layout rebuilds listX.
     */
    public void SetMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Stores the type and series and picks the bar colour. It does not invalidate, so the change
     * shows only on the next redraw, such as a following SetMode.
     */
    public void SetType(int type, List<Integer> list) {
        this.type = type;
        // The view keeps the caller's list object, so later changes to that list appear on the
        // next draw.
        this.list = list;

        switch (type) {
            case TYPE_STEP:
                strColor = COLOR_STEP;
                break;

            case TYPE_DISTANCE:
                strColor = COLOR_DISTANCE;
                break;

            case TYPE_CALORIES:
                strColor = COLOR_CALORIES;
                break;

            case TYPE_TIME:
                strColor = COLOR_TIME;
                break;
        }
    }

    /**
     * Stretches the bubble bitmap into rect using the nine-patch chunk stored in the bitmap.
     */
    private void drawNinepath(Canvas canvas, Bitmap bitmap, Rect rect){
        byte[] np = bitmap.getNinePatchChunk();
        NinePatch ninePatch = new NinePatch(bitmap,np,null);
        ninePatch.draw(canvas, rect);
    }

    /**
     * Formats the bubble label as value plus a unit string resource. Distance is shown in km or
     * miles with two decimals, e.g. 2345 gives "2.35 km" in kilometre mode. An unknown type
     * returns an empty string.
     */
    private String getBubbleText(int type, int value) {
        String result = "";
        switch (type) {
            case TYPE_STEP:
                result = value + " " + getResources().getString(R.string.steps);
                break;

            case TYPE_DISTANCE:
                // Same unit rule as the day axis: 0 means kilometres, and anything else converts
                // the kilometre value to miles.
                if (MySharedPreferences.GetUnitType() == 0) {
                    result = String.format("%.2f", (float) value / 1000) + " " + getResources().getString(R.string.km);
                } else {
                    result = String.format("%.2f", UnitChangeUtils.kmToMiles((float) value / 1000)) + " " +
                            getResources().getString(R.string.mile);
                }
                break;

            case TYPE_CALORIES:
                result = value + " " + getResources().getString(R.string.calories);
                break;

            case TYPE_TIME:
                result =  value + " " + getResources().getString(R.string.min);
                break;
        }

        return result;
    }
}
