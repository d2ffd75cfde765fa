/*
 * Custom View that draws a week of sleep as horizontal bars. It draws a header of hour labels from
 * 11PM to 7AM with dashed guide lines, then one row per weekday, filled left to right with
 * coloured rectangles whose widths are percentages of the span between the first and last hour
 * marks. A total-sleep label closes each row. setList supplies one list of SleepWeekChartData per
 * day and requests a redraw; with no data each row shows only its day letter and "0h00".
 */
package com.obmedex.app.zesport2.Utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obmedex.app.zesport2.R;

import java.util.ArrayList;
import java.util.List;

public class SleepWeekView extends View {
    public static final int TYPE_WAKE = 0;
    public static final int TYPE_LIGHT_SLEEP = 1;
    public static final int TYPE_DEEP_SLEEP = 2;
    public static final int TYPE_START = 3;
    public static final int TYPE_END = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] COLORS = { Color.BLUE, Color.GREEN, Color.GRAY,Color.CYAN,Color.RED};
    private float[] value_percent;
    private RectF rectf;
    private String[] weekNames = {"M","T","W","T","F","S","S"};
    private String[] hourNames = {"11PM","0"  ,"1AM","2AM","3AM","4AM","5AM","6AM","7AM"};
    /**
     * Nine labels give eight one-hour gaps, the span that getDayTotalSleep counts as 100 percent.
     */
    private int hours = hourNames.length;
    private int days = weekNames.length;
    private List<List<SleepWeekChartData>> list = new ArrayList<>();
    public SleepWeekView(Context context) {
        super(context);
    }
    private final String COLOR_AWAKE     = "#BDCD7B"; //清醒
    private final String COLOR_LIGHT    = "#66C6EE"; //浅睡
    private final String COLOR_DEEP     = "#085081"; //深睡
    private final String COLOR_START    = "#BDCD7B"; //开始
    private final String COLOR_END      = "#BDCD7B"; //结束
    private final String COLOR_DEFAULT  = "#999b9c"; //默认
    public SleepWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Paint dashLinePaint = newDashLinePaint();

    private Paint newDashLinePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor(COLOR_DEFAULT));
        p.setStrokeWidth(3);
        p.setPathEffect(new DashPathEffect(new float[]{5,5},0));
        return p;
    }

    public SleepWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SleepWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = this.getWidth() -30;
        int h = this.getHeight() -10;
        Paint textPaint = new Paint();
        // Splits the width into hours + 1 = 10 columns of startX px; on a 630 px wide view, w =
        // 600, x0 = 30 and startX = 60, so hour labels sit at x = 60, 120, up to 540.
        int x0 = w /(hours+1)/2;
        int startX = x0*2;

        // Rows are split the same way over days + 1 = 8; with h = 800, y0 = 50 and startY = 100,
        // day i is centred at y = 150 + 100 * i.
        int y0 = h /(days +1)/2;
        int startY = 2*y0;

        textPaint.setColor(Color.parseColor(COLOR_DEFAULT));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(30);

        for (int index = 0 ; index< hours ; index++)
        {
            String hourName = hourNames[index];
            float x = startX + startX * index;
            float y = x0;
            canvas.drawText(hourName,x,y,textPaint);
            y = y + y0/2;
            canvas.drawCircle(x,y,5f,textPaint);

            // 设置关闭硬件加速方式
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Each dashed guide runs from the dot under its label down to the bottom edge h.
            canvas.drawLine(x,y,x,h,dashLinePaint);
        }

        for (int i = 0; i <  days; i++) {

            float y = startY + y0  +  2* y0 * i;
            textPaint.setColor(Color.parseColor(COLOR_DEFAULT));
            canvas.drawText(weekNames[i], startX / 2, y, textPaint);
            float startAngle  = startX ; //起点
            // Only emptiness is checked; once data is set, list.get(i) must exist for all seven
            // days, in weekNames order.
            if(list.size() != 0) {
                // Span from the first hour mark to the last, startX * (hours - 1) = 8 * 60 = 480
                // px in the example, so a 25 percent entry is 120 px wide.
                float totalLength = startX + startX * (hours-1) -startX ; //总长
                for (int j = 0; j < list.get(i).size(); j++) {
                    textPaint.setColor(getColorType(list.get(i).get(j).getType()));
                    // Segments are laid end to end from startX; percentages that sum above 100 run
                    // past the last hour mark.
                    float angleLenth = list.get(i).get(j).getPercent() / 100f * totalLength;
                    canvas.drawRect(new RectF(startAngle, y - 40, startAngle+angleLenth, y + 40),textPaint);
                    startAngle += angleLenth;
                }
            }else
            {
                // Zero-width rectangle, so an empty row paints nothing besides its letter and
                // total.
                canvas.drawRect(new RectF(startAngle, y - 40, startAngle, y + 40),textPaint);
            }
            textPaint.setColor(Color.parseColor(COLOR_DEFAULT));
            // Bold stays set on the shared textPaint, so every day letter after the first row, and
            // every total, is drawn bold.
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            if(list.size() != 0) {
                // Centred half a column past the last hour mark: 8 * 60 + 60 + 30 = 570 px in the
                // example.
                canvas.drawText(getDayTotalSleep(list.get(i)), startX * (hours - 1) + startX + startX / 2, y, textPaint);
            }else
            {
                canvas.drawText("0h00", startX * (hours - 1) + startX + startX / 2, y, textPaint);

            }
        }





    }
    /**
     * Stores the caller's list itself and requests a redraw; onDraw then needs one inner list for
     * each of the seven days.
     */
    public void setList(List<List<SleepWeekChartData>> list){
        this.list = list;
        this.invalidate();
    }

    /**
     * 一天的睡觉总时间
     */
    private String getDayTotalSleep(List<SleepWeekChartData> dayInfo){
        String result = "";
        float totalPercent = 0f;
        for(SleepWeekChartData d : dayInfo){
            totalPercent += d.getPercent();
        }
        // The field hours (9) minus one sets an 8-hour span of 28 800 s; 62.5 percent gives 18 000
        // s, so 5 hours and 0 minutes. From here a local named hours shadows the field.
        int seconds = (int)((60*60*(hours-1))*totalPercent/100f);
        int hours = seconds/(60*60);
        int minutes = seconds%(60*60)/60;
        // Minutes are not zero-padded, so 5 hours 7 minutes reads as 5, the R.string.hour text,
        // then 7.
        result = hours+getContext().getString(R.string.hour)+minutes;
        return result;
    }

    /**
     * Unknown types fall back to the default grey; start and end share the awake colour.
     */
    private int getColorType(int type){
        String color = COLOR_DEFAULT;
        switch (type){
            case TYPE_WAKE:
                color = COLOR_AWAKE;
                break;
            case TYPE_LIGHT_SLEEP:
                color = COLOR_LIGHT;
                break;
            case TYPE_DEEP_SLEEP:
                color = COLOR_DEEP;
                break;
            case TYPE_START:
                color = COLOR_START;
                break;
            case TYPE_END:
                color = COLOR_END;
                break;
        }
        return Color.parseColor(color);
    }



}
