/*
 * Custom View that draws a sleep session as a clock face: a white disc, coloured pie slices for
 * the SleepToChart entries given to setList, a grey border, twelve hour ticks, an outer ring with
 * the numerals 1 to 12, and a centre icon. The first entry's start angle rotates the pie, and each
 * later slice begins where the previous one ended. setList and SetValue both store their data and
 * request a redraw.
 */
package com.obmedex.app.zesport2.Utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obmedex.app.zesport2.R;

import java.util.ArrayList;
import java.util.List;

public class SleepView  extends View{
    private static final float DEFAULT_POINT_BACK_LENGTH = 40;
    private static final float DEFAULT_LONG_DEGREE_LENGTH = 20;
    private static final float DEFAULT_BORDER_WIDTH = 6f;


    public static final int TYPE_WAKE = 0;
    public static final int TYPE_LIGHT_SLEEP = 1;
    public static final int TYPE_DEEP_SLEEP = 2;
    public static final int TYPE_START = 3;
    public static final int TYPE_END = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] COLORS = { Color.BLUE, Color.GREEN, Color.GRAY,Color.CYAN,Color.RED};
    private float[] value_degree;
    private RectF rectf;
    private int padding;
    private int numeralRadius;
    private int height;
    private int width;
    private float radius;
    private float handTruncation, hourHandTruncation;
    private int temp = 0;
    private int fontSize;
    private List<SleepToChart> list = new ArrayList<>();


    public SleepView(Context context) {
        super(context);
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SleepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = 70;
        // Leaves 3 px plus the 70 px numeral band between the disc and the shorter half-side; on a
        // 600 by 800 view, radius is 300 - 3 - 70 = 227. This local shadows the radius field.
        float radius = Math.min(getHeight() / 2, getWidth() / 2) - 3 - lineHeight;
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        rectf = new RectF(getWidth() / 2 - (radius), (getHeight() / 2) - (radius), getWidth() / 2 + (radius), (getHeight() / 2) + (radius));
        // Full white disc underneath, so any angle the slices leave uncovered shows white.
        canvas.drawArc(rectf,0,  360  , true, p);
        float offest = 0;
        if(list.size() > 0) {
            // Canvas arcs start at 3 o'clock and sweep clockwise, so subtracting 90 makes the
            // start angle count clockwise from 12 o'clock; a start angle of 330 becomes 240, which
            // is 11 o'clock.
            offest = list.get(0).getStartAngle() - 90;
        }
        for (int i = 0; i < list.size(); i++) {
            // Types outside 0 to 4 keep the colour p already has: white for the first entry,
            // otherwise the previous entry's colour.
            switch (list.get(i).getType()){
                case TYPE_WAKE:
                    p.setColor(Color.parseColor("#BDCD7B"));
                    break;
                case TYPE_LIGHT_SLEEP:
                    p.setColor(Color.parseColor("#66C6EE"));
                    break;
                case TYPE_DEEP_SLEEP:
                    p.setColor(Color.parseColor("#085081"));
                    break;
                case TYPE_START:
                    p.setColor(Color.parseColor("#BDCD7B"));
                    break;
                case TYPE_END:
                    p.setColor(Color.parseColor("#FFFFFF"));
                    break;
            }
            // Only entries before the last are painted, each advancing offest by its sweep so
            // slices sit edge to edge; with sweeps of 90, 120 and 30, two slices cover 210
            // degrees.
            if( i <= list.size() - 2)
            {
                canvas.drawArc(rectf, offest, list.get(i).getAngle(), true, p);
                offest +=  list.get(i).getAngle();
            }
            if(i == list.size() - 1 && list.get(i).getType() != TYPE_END){
                canvas.drawArc(rectf, offest, 0, true, p);
            }

        }

        /**
         * 画最外层圆环
         */
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DEFAULT_LONG_DEGREE_LENGTH);
        borderPaint.setAntiAlias(true);
        // This width replaces the 20 set two lines above, so the border stroke is 6 px wide.
        borderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                radius,
                borderPaint
        );

        /**
         * 画刻度
         */
        Paint normalDegreePaint = new Paint();
        normalDegreePaint.setAntiAlias(true);
        // Sixty 6-degree turns add up to 360, so the canvas ends where it started; only every
        // fifth step, 12 in all, draws a 20 px tick inward from the top of the disc edge.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                normalDegreePaint.setColor(Color.LTGRAY);
                normalDegreePaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
                canvas.drawLine(getWidth() / 2,
                        Math.abs(getHeight() / 2 - radius),
                        getWidth() / 2,
                        Math.abs(getHeight() / 2 - radius) + DEFAULT_LONG_DEGREE_LENGTH,
                        normalDegreePaint);
            } else {
                normalDegreePaint.setStrokeWidth(3);
            }
            canvas.rotate(6, getWidth() / 2, getHeight() / 2);
        }

        //圆环上面的数字
        paint.setStyle(Paint.Style.STROKE); //空心
        paint.setStrokeWidth(5);           //宽度
        paint.setColor(Color.LTGRAY);
        // The shared paint field gets its style, width and colour set here on each draw, before it
        // outlines the numeral band at radius + 70.
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius + lineHeight, paint);

        // From here on coordinates are relative to the view's centre, which calculatePoint's
        // offsets and the centred icon rely on.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#cacaca"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
        textPaint.setFakeBoldText(true);
        // Clock angles 30 to 360, clockwise from 12 o'clock, carry numerals 1 to 12, so 360 puts
        // 12 at the top; this local array shadows the list field.
        int[] list = {30,60,90,120,150,180,210,240,270,300,330,360};
        int i = 1;
        for (int degree:list) {
            // Numerals sit 30 px inside the outer ring, and the baseline is lowered by 15 - 6 = 9
            // px. With radius 227, radis is 267, and degree 90 gives value[2] = 267 and value[3] =
            // 0, so 3 is drawn at (267, 9).
            float[] value = calculatePoint(degree, radius + lineHeight - 15 - 15);
            canvas.drawText("" + i, value[2], value[3] + 15 - 6, textPaint);
            i++;
        }
        Paint imgPain = new Paint();
        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_watch_sleep);
        // Offsetting by half the bitmap's size centres it on the translated origin; the resource
        // is decoded on every draw.
        canvas.drawBitmap(icon1,-icon1.getWidth()/2,-icon1.getHeight()/2,imgPain);
    }
    /**
     * Copies each element into a new value_degree array, so later edits to the caller's array
     * don't reach it, then requests a redraw; a null argument throws.
     */
    public void SetValue(float[] value){
        value_degree = new float[value.length];
        for(int i = 0 ; i < value.length; i++)
        {
            value_degree[i] = value[i];
        }
        this.invalidate();

    }

    /**
     * Returns four centre-relative floats for a clockwise angle from 12 o'clock, with y growing
     * downward: [2] and [3] are the point at distance radis, and [0] and [1] a point 40 px on the
     * opposite side. Each quadrant rebases the angle to 0 to 90 and swaps sine, cosine and signs;
     * 180 gives π/2 in the second branch, so rs[2] is about 0 and rs[3] is radis, straight down.
     * Angles above 360 leave all four values 0.
     */
    private float[] calculatePoint(float degree, float radis) {
        float[] rs = new float[4];
        if (degree <= 90) {
            double radians = degree * Math.PI / 180;
            rs[0] = -(float) Math.sin(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[1] = (float) Math.cos(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[2] = (float) Math.sin(radians) * radis;
            rs[3] = -(float) Math.cos(radians) * radis;
        } else if (degree <= 180) {
            double radians = (degree - 90) * Math.PI / 180;
            rs[0] = -(float) Math.cos(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[1] = -(float) Math.sin(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[2] = (float) Math.cos(radians) * radis;
            rs[3] = (float) Math.sin(radians) * radis;
        } else if (degree <= 270) {
            double radians = (degree - 180) * Math.PI / 180;
            rs[0] = (float) Math.sin(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[1] = -(float) Math.cos(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[2] = -(float) Math.sin(radians) * radis;
            rs[3] = (float) Math.cos(radians) * radis;
        } else if (degree <= 360) {
            double radians = (degree - 270) * Math.PI / 180;
            rs[0] = (float) Math.cos(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[1] = (float) Math.sin(radians) * DEFAULT_POINT_BACK_LENGTH;
            rs[2] = -(float) Math.cos(radians) * radis;
            rs[3] = -(float) Math.sin(radians) * radis;
        }
        return rs;
    }

    /**
     * Keeps the caller's list itself, not a copy, then requests a redraw; entries draw in list
     * order from the first one's start angle.
     */
    public void setList(List<SleepToChart> list){
        this.list = list;
        this.invalidate();
    }



}
