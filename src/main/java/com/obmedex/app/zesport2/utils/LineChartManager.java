/*
 * Configures an MPAndroidChart LineChart and fills it with one or several lines. The constructor
 * caches the chart's left, right and x axes, and the other methods change those objects or the
 * chart itself. Both showLineChart variants first reapply the shared styling through
 * initLineChart. They then build Entry lists from parallel x and y lists, style each LineDataSet
 * through initLineDataSet and set the result as the chart data. Formatters, axis ranges and limit
 * lines can be set around those calls; a formatter stays on the x axis until replaced, and each
 * limit-line call adds a line without removing earlier ones.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartManager {
    private Context mContext;
    private LineChart lineChart;
    private YAxis leftAxis;//左侧y轴
    private YAxis rightAxis;//右侧y轴
    private XAxis xAxis;//x轴（此处x轴指时间【x轴单位：秒】）

    public LineChartManager(Context context, LineChart lineChart) {
        this.mContext=context;
        this.lineChart = lineChart;
        leftAxis = this.lineChart.getAxisLeft();
        rightAxis = this.lineChart.getAxisRight();
        xAxis = this.lineChart.getXAxis();

    }
    /**
     * 初始化LineChart
     */
    private void initLineChart() {
        /***图表设置***/
        //是否展示网格背景
        lineChart.setDrawGridBackground(false);
        // Both 1000 ms animations restart whenever initLineChart runs, which happens on every
        // showLineChart call.
        lineChart.animateY(1000, Easing.EasingOption.Linear);//立即执行的动画,y轴
        lineChart.animateX(1000, Easing.EasingOption.Linear);
        //不显示图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        // 设置X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴设置显示位置在底部
        xAxis.setDrawGridLines(false);
        // The single-line showLineChart later overrides this minimum with the smallest x value
        // through setXAxis.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);//X轴设置显示间隔

        // 隐藏右边的轴线
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);

        //隐藏description label
        hideDescription();
    }
    /**
     * 初始化折线(属性)
     *
     * @param lineDataSet 折线
     * @param color       颜色
     * @param isFilled    是否填充
     * @param isShowValue 是否显示数值
     * @param isCircle    是否显示圆点
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean isFilled,boolean isShowValue,boolean isCircle) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setFillColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);
        //设置折线图填充
        lineDataSet.setDrawCircles(isCircle);
        lineDataSet.setDrawFilled(isFilled);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        lineDataSet.setDrawValues(isShowValue);
        lineDataSet.setHighlightEnabled(false);
    }

    /**
     * 展示折线图(单条)
     *
     * @param xAxis      x轴的数据
     * @param valueList  y轴的数据
     * @param name       线条名称
     * @param isFilled   是否显示底部阴影
     * @param color      折线图标颜色
     */
    public void showLineChart(List<Float> xAxis, List<Float> valueList, String name,boolean isFilled, int color) {
        // Delegates with values and circles hidden.
        showLineChart(xAxis,valueList,name,isFilled,color,false,false);
    }

    /**
     * 展示折线图(单条)
     *
     * @param xAxis      x轴的数据
     * @param valueList  y轴的数据
     * @param name       线条名称
     * @param isFilled   是否显示底部阴影
     * @param color      折线图标颜色
     * @param isShowValue      折线图标上的文字
     * @param isCircle      折线图必上的圆点是否显示
     */
    public void showLineChart(List<Float> xAxis, List<Float> valueList, String name,boolean isFilled, int color,boolean isShowValue,boolean isCircle) {
        initLineChart();
        //曲线的节点集合
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xAxis.size(); i++) {
            Entry entry = new Entry(xAxis.get(i), valueList.get(i));
            entries.add(entry);
        }
        float xMax=Collections.max(xAxis).floatValue();
        float xMin=Collections.min(xAxis).floatValue();
        setXAxis(xMax,xMin,xAxis.size(),true);
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, name);
        initLineDataSet(lineDataSet, color, isFilled,isShowValue,isCircle);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
        //是否可以触摸
        lineChart.setTouchEnabled(false);
        lineChart.invalidate();
    }

    /**
     * 将X轴坐标格式化(秒) 转为 99:99:99 形式
     */
    public void formatTimeBySecond(){
        // Replaces any earlier formatter, including the one set by formatTimeByMin.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Example: 3725 gives hour 1, minute 62 % 60 = 2 and second 5, shown as
                // "01:02:05". The casts drop fractions, and hours of 100 or more show three
                // digits.
                int hour=(int) (value/3600);
                int min=(int) (value/60)%60;
                int sec=(int) (value%60);

                String hourStr=hour>=10?hour+"":"0"+hour;
                String minStr=min>=10?min+"":"0"+min;
                String secStr=sec>=10?sec+"":"0"+sec;

                return hourStr+":"+minStr+":"+secStr;
            }
        });
    }

    /**
     * 将X轴坐标格式化(分) 转为 99:99 形式
     */
    public void formatTimeByMin(){
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Minutes are not wrapped into hours: 125 gives "02:05", and 6000 gives "100:00".
                int min=(int) (value/60);
                int sec=(int)value%60;
                String minStr=min>=10?min+"":"0"+min;
                String secStr=sec>=10?sec+"":"0"+sec;
                return minStr+":"+secStr;
            }
        });
    }

    /**
     * 展示折线图 (多条)
     */
    public void showLineChart(List<Float> xAxis, List<List<Float>> yValueLists, List<String> nameList, List<Integer> colorList) {
        //曲线的节点集合
        initLineChart();
        // This variant does not call setXAxis, so the x range stays as earlier calls left it,
        // apart from the minimum of 0 from initLineChart. It does not call invalidate either;
        // setYAxis and setXAxis both do.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // nameList and colorList are read in step with yValueLists, so each needs at least as many
        // elements.
        for (int i = 0; i < yValueLists.size(); i++) {

            //曲线的节点集合
            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < yValueLists.get(i).size(); j++) {
                //y值多于x值时，x取最后一个
                int xIndex=j<xAxis.size()?j:xAxis.size()-1;
                Entry entry = new Entry(xAxis.get(xIndex), yValueLists.get(i).get(j));
                entries.add(entry);
            }
            LineDataSet lineDataSet = new LineDataSet(entries, nameList.get(i));
            initLineDataSet(lineDataSet, colorList.get(i), false,false,false);
            dataSets.add(lineDataSet);
        }
        LineData lineData = new LineData(dataSets);
        // Forces one label per x value, without the cap of 6 that setXAxis applies.
        this.xAxis.setLabelCount(xAxis.size(),true);
        lineChart.setData(lineData);
    }

    /**
     * 设置Y轴值
     *
     * @param max
     * @param min
     */

    public void setYAxis(float max, float min) {
        // A reversed range is ignored, while max equal to min is accepted. Both axes get the
        // range, although initLineChart hides the right one.
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        lineChart.invalidate();
    }
    /**
     * 设置X轴值
     * @param max
     * @param min
     */

    public void setXAxis(float max, float min,int count,boolean granularityEnabled) {
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        // Caps labels at 6: 10 points give 6 labels and 4 points give 4. granularityEnabled is
        // passed as setLabelCount's force flag, which draws exactly that many labels.
        count=count<6?count:6;
        xAxis.setLabelCount(count,granularityEnabled);
        lineChart.invalidate();
    }
    /**
     * 设置高限制线
     *
     * @param high
     * @param name
     * @param colore
     */
    public void setHightLimitLine(float high, String name,int colore) {
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(colore);
        hightLimit.enableDashedLine(10f, 10f, 0f);
        hightLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {
        // low is an int, so the line can only sit on whole values. It is solid and 4 wide, in the
        // library's default color.
        if (name == null) {
            name = "低限制线";
        }
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }


    /**
     * 隐藏曲线上面的描述部分
     */
    public void hideDescription(){
        // A fresh, disabled Description replaces any text set through setDescription.
        Description description=new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    /**
     * 设置曲线上的描述
     * @param descriptionStr
     */
    public void setDescription(String descriptionStr){
        // Each call builds a new Description, enabled by default, so it also undoes
        // hideDescription.
        Description description=new Description();
        description.setText(descriptionStr);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
}
