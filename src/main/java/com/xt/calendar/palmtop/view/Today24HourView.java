/*
 * Draws a horizontally scrolling 24-hour weather chart. It shows hour labels, a spline temperature
 * curve with gradient fills, a stronger fill over the run of same-weather hours around the
 * selected hour, weather icons, wind-level badges, fixed left-side labels and a marker with a
 * tooltip. setHourItems must run first: it finds the temperature range, stores a tempPoint in each
 * model and records where the weather changes in peakIndices, and onDraw reads all of these.
 * setScrollPosition stores the scroll state and picks selectedIndex; the marker's x follows the
 * scroll fraction, and its y is interpolated between neighbouring tempPoints. buildCurves turns
 * coordinate lists into cubic segments, which onDraw samples 30 times per segment.
 */
package com.xt.calendar.palmtop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.xt.calendar.palmtop.R;
import com.xt.calendar.palmtop.bean.WeatherHoursModel;
import com.xt.calendar.palmtop.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import common.chart.curve.spline.CubicSegment;
import androidx.core.content.ContextCompat;


/**
 * 24小时曲线View
 */

public class Today24HourView extends View {
    /**
     * Hour models in display order, replaced by setHourItems; each must carry a tempPoint before
     * onDraw runs, and the layout code assumes 25 of them.
     */
    public List<WeatherHoursModel> hourItems;

    //画贝塞尔曲线画笔
    public Paint curvePaint;
    public Paint dotPaint;
    public Paint outlinePaint;
    public Paint linePaint;
    //画文字画笔
    public TextPaint labelPaint;
    public TextPaint tempTextPaint;
    public TextPaint whiteTextPaint;

    public Paint bitmapPaint;

    /**
     * scrollRange and scrollOffset are written only by setScrollPosition; selectedIndex is derived
     * from them and always lies in 0..24.
     */
    public int scrollRange = 0;
    public int scrollOffset = 0;
    public int selectedIndex = 0;

    /**
     * Run-length counters for the wind and weather loops in onDraw; a counter grows while
     * neighbours match and is reset to 1 after each run is drawn, and the last index always ends a
     * run, so each draw starts at 1.
     */
    public int windRunCount = 1;
    public int weatherRunCount = 1;

    /**
     * Scratch coordinate lists shared by the three curve builds in onDraw; each build clears them
     * first.
     */
    public List<Integer> curveXs = new ArrayList<>();
    public List<Integer> curveYs = new ArrayList<>();
    /**
     * Index i-1 for every i whose weather differs from item i-1, filled by setHourItems; onDraw
     * draws a vertical white divider at the end of each such segment.
     */
    public List<Integer> peakIndices = new ArrayList<>();

    //左边间距
    public int leftMargin = DisplayUtil.dip2px(getContext(), 40);
    //右侧额外宽度
    public int rightMargin = DisplayUtil.dip2px(getContext(), 20);
    //itemView 宽
    public int columnWidth = DisplayUtil.dip2px(getContext(), 30);
    //icon 图标宽
    public int iconWidth = DisplayUtil.dip2px(getContext(), 24);

    /**
     * Fixed measured width set in the constructor and reported by onMeasure.
     */
    public int contentWidth;
    public int viewHeight = DisplayUtil.dip2px(getContext(), 160);
    //指示圆点画笔
    public Paint markerPaint;
    public Paint markerStrokePaint;
    public Paint glowPaint;
    public Paint whiteMarkerPaint;
    //底部间距
    public int bottomMargin = DisplayUtil.dip2px(getContext(), 16);
    public int bottomGap = DisplayUtil.dip2px(getContext(), 25);
    /**
     * stepY is the y of the highest temperature and graphBottom the y of the lowest, so warmer
     * hours plot higher.
     */
    public int stepY;
    public int graphBottom;
    public int maxTemperature; // 获取最高气温（作为温度区间的上限）
    public int minTemperature; // 获取最低气温（作为温度区间的下限
    /**
     * Bounds of "风力" measured once with labelPaint; their width and height are reused to centre
     * the left-side labels and the hour labels.
     */
    public Rect textBounds;

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The content is 25 hour columns wide plus leftMargin and rightMargin. With the dp defaults the
     * chart band is 160 − 16 − 25 = 119 dp. The highest temperature maps to stepY (about 39 dp)
     * and the lowest to graphBottom (about 89 dp).
     */
    public Today24HourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentWidth = leftMargin + rightMargin + columnWidth * 25;
        int chartDrawHeight = viewHeight - bottomMargin - bottomGap;
        stepY = chartDrawHeight / 3;
        graphBottom = (chartDrawHeight * 3) / 4;

        hourItems = new ArrayList<>();
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);
        curvePaint.setStrokeWidth(1);

        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#ffffff"));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.parseColor("#F7382B"));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 2));

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#ffffff"));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1.5f));

        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(DisplayUtil.dip2px(getContext(), 12));
        labelPaint.setAntiAlias(true);

        tempTextPaint = new TextPaint();
        tempTextPaint.setColor(Color.parseColor("#333333"));
        tempTextPaint.setTextSize(DisplayUtil.dip2px(getContext(), 12));
        tempTextPaint.setAntiAlias(true);

        whiteTextPaint = new TextPaint();
        whiteTextPaint.setColor(Color.parseColor("#ffffff"));
        whiteTextPaint.setTextSize(DisplayUtil.dip2px(getContext(), 12));
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        markerStrokePaint = new Paint();
        markerStrokePaint.setColor(Color.parseColor("#F7382B"));
        markerStrokePaint.setAntiAlias(true);
        markerStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        markerStrokePaint.setStyle(Paint.Style.STROKE);
        markerStrokePaint.setStrokeWidth(2.0f);

        textBounds = new Rect();
        labelPaint.getTextBounds("风力", 0, 2, textBounds);

        glowPaint = new Paint();
        glowPaint.setColor(Color.parseColor("#F7382B"));
        glowPaint.setStyle(Paint.Style.FILL);
        // OUTER blur paints only outside the circle's edge, which gives the marker a halo without
        // tinting its inside.
        glowPaint.setMaskFilter(new BlurMaskFilter(DisplayUtil.dip2px(getContext(), 3), BlurMaskFilter.Blur.OUTER));

        markerPaint = new Paint();
        markerPaint.setColor(Color.parseColor("#F7382B"));
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
        markerPaint.setAntiAlias(true);

        whiteMarkerPaint = new Paint();
        whiteMarkerPaint.setColor(Color.WHITE);
        whiteMarkerPaint.setStyle(Paint.Style.FILL);
        whiteMarkerPaint.setStrokeCap(Paint.Cap.ROUND);
        whiteMarkerPaint.setAntiAlias(true);
    }

    /**
     * 滚动条位置所对应的x坐标
     */
    private int getScrollBarX() {
        // Multiplying before dividing keeps the scroll fraction from truncating to 0; e.g.
        // leftMargin 40, columnWidth 30, scrollOffset 300, scrollRange 600 gives 40 + 750 * 300 /
        // 600 = 415. scrollRange must be nonzero, so setScrollPosition has to run before the
        // marker is drawn.
        int scrollBarX = leftMargin + columnWidth * 25 * scrollOffset / scrollRange;
        return scrollBarX;
    }

    /**
     * Finds the column holding the marker x and interpolates linearly between that hour's point
     * and the next one's point; e.g. x 415 falls in column 12, which starts at 400, so t = 15 / 30
     * = 0.5 and y is halfway between points 12 and 13.
     */
    private int getTempBarY() {
        int tempBarX = getScrollBarX();
        int columnEndX = leftMargin;
        Point curveStartAt = null;
        int i = 0;
        for (; i < 25; i++) {
            columnEndX = columnEndX + columnWidth;
            if (tempBarX < columnEndX) {
                curveStartAt = hourItems.get(i).getTempPoint();
                break;
            }
        }
        if (i + 1 < 25 && curveStartAt != null) {
            Point curveEndAt = hourItems.get(i + 1).getTempPoint();
            int y = (int) ((tempBarX - hourItems.get(i).getTempPoint().x) * 1.0 / columnWidth
                    * (curveEndAt.y - curveStartAt.y) + curveStartAt.y);
            return y;
        }
        // Reached when x is past the last column or lies in column 24, which has no right
        // neighbour; this needs at least 25 items.
        return hourItems.get(24).getTempPoint().y;
    }

    /**
     * Content x of the visible left edge, moved right by leftMargin (the white panel) and back 9
     * dp so a clipped badge can start slightly under the panel.
     */
    public float getScreenLeftX() {
        //屏幕左边界、屏幕右边界
        return scrollOffset + leftMargin - DisplayUtil.dip2px(getContext(), 9);
    }

    /**
     * Adding back leftMargin and the 9 dp makes the right edge simply scrollOffset + screen width;
     * e.g. offset 300 on a 360-wide screen gives 660.
     */
    public float getScreenRightX() {
        //屏幕左边界、屏幕右边界
        return getScreenLeftX() + (DisplayUtil.getScreenWidth(getContext()) - leftMargin) + DisplayUtil.dip2px(getContext(), 9);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing else is drawn without data; every later step indexes hourItems.
        if (hourItems == null || hourItems.isEmpty()) {
            return;
        }
        // Labels every other hour, left-aligned at the start of its column; getTempStamp must
        // parse as an int, and values up to 9 get a leading zero, so 9 gives "09:00" and 14 gives
        // "14:00".
        for (int index = 0; index < hourItems.size(); index++) {
            if (index % 2 == 0) {
                String hourString = "";
                if (Integer.parseInt(hourItems.get(index).getTempStamp()) <= 9) {
                    hourString = "0" + hourItems.get(index).getTempStamp() + ":00";
                } else {
                    hourString = hourItems.get(index).getTempStamp() + ":00";
                }
                int textX = leftMargin + columnWidth * index;
                // Centres the label's text height vertically inside the bottomMargin strip at the
                // bottom of the view.
                int textY = viewHeight - (bottomMargin / 2 - (textBounds.bottom - textBounds.top) / 2);
                canvas.drawText(hourString, textX, textY, labelPaint);
            }
        }


        //绘制红色曲线区域
        Path path = new Path();
        Path path2 = new Path();

        //需要绘制贝塞尔曲线的x、y坐标集合
        curveXs.clear();
        curveYs.clear();
        // The last hour adds a second x one column further on and repeats its y, so 25 items give
        // 26 control points and 25 segments; the extra flat tail covers the last hour's column. A
        // null item stops the list early.
        for (int index = 0; index < hourItems.size(); index++) {
            if (hourItems.get(index) == null) {
                break;
            }
            if (index == hourItems.size() - 1) {
                curveXs.add(hourItems.get(index).getTempPoint().x);
                curveXs.add(hourItems.get(index).getTempPoint().x + columnWidth);
                curveYs.add(hourItems.get(index).getTempPoint().y);
            } else {
                curveXs.add(hourItems.get(index).getTempPoint().x);
            }

            curveYs.add(hourItems.get(index).getTempPoint().y);
        }

        //返回贝塞尔曲线x轴的集合
        List<CubicSegment> xSegments = buildCurves(curveXs);
        //返回贝塞尔曲线y轴的集合
        List<CubicSegment> ySegments = buildCurves(curveYs);
        //合并x、y轴先绘制整个的曲线
        path.moveTo((float) xSegments.get(0).eval(0.0f), (float) ySegments.get(0).eval(0.0f));
        //白色描边，天气变化处加竖线
        path2.moveTo((float) xSegments.get(0).eval(0.0f), (float) ySegments.get(0).eval(0.0f));
        // Each segment is sampled at t = 1/30 … 30/30 and joined with straight lines, evaluating
        // the x and y splines at the same t to get a parametric curve.
        for (int xIndex = 0; xIndex < xSegments.size(); xIndex += 1) {
            for (int step = 1; step <= 30; step += 1) {
                path.lineTo((float) xSegments.get(xIndex).eval((float) step / 30), (float) ySegments.get(xIndex).eval((float) step / 30));
                path2.lineTo((float) xSegments.get(xIndex).eval((float) step / 30), (float) ySegments.get(xIndex).eval((float) step / 30));
            }
            //peakIndices 不一致的地方为峰值
            for (Integer peakIndex : peakIndices) {
                // Segment 24 is the added tail, so no divider is drawn after it; for the others
                // path2 drops to the band bottom and climbs back, tracing a vertical white line at
                // the weather change.
                if (peakIndex == xIndex && xIndex != 24) {
                    path2.lineTo((float) xSegments.get(xIndex).eval(1.0f), viewHeight - bottomMargin - bottomGap);
                    path2.lineTo((float) xSegments.get(xIndex).eval(1.0f), (float) ySegments.get(xIndex).eval(1.0f));
                }
            }
        }
        // Closes the fill down to the bottom of the chart band (viewHeight - bottomMargin -
        // bottomGap), which lies below graphBottom, so the fill reaches under the lowest point.
        path.lineTo((float) xSegments.get(xSegments.size() - 1).eval(1.0f), viewHeight - bottomMargin - bottomGap);
        path.lineTo((float) xSegments.get(0).eval(0.0f), viewHeight - bottomMargin - bottomGap);
        path.lineTo((float) xSegments.get(0).eval(0.0f), (float) ySegments.get(0).eval(0.0f));
        path.close();

        // The strict > keeps the first of equal maxima; the gradient starts at that hour's point
        // and fades to the band bottom.
        int maxIndex = 0;
        for (int index = 1; index < hourItems.size(); index++) {
            if (hourItems.get(index).getTemperature() > hourItems.get(maxIndex).getTemperature()) {
                maxIndex = index;
            }
        }

        curvePaint.setShader(new LinearGradient(
                hourItems.get(maxIndex).getTempPoint().x,
                hourItems.get(maxIndex).getTempPoint().y,
                hourItems.get(maxIndex).getTempPoint().x,
                viewHeight - bottomMargin - bottomGap,
                Color.parseColor("#FDCAC7"),
                Color.parseColor("#FEF9F9"),
                Shader.TileMode.MIRROR
        ));
        // The fill is drawn before the white stroke so the dividers and edge stay visible on top
        // of it.
        canvas.drawPath(path, curvePaint);

        canvas.drawPath(path2, linePaint);

        Path path3 = new Path();

        //需要绘制贝塞尔曲线的x、y坐标集合
        curveXs.clear();
        curveYs.clear();
        for (int index = 0; index < hourItems.size(); index++) {
            if (hourItems.get(index) == null) {
                break;
            }
            if (index == hourItems.size() - 1) {
                curveXs.add(hourItems.get(index).getTempPoint().x);
                curveXs.add(hourItems.get(index).getTempPoint().x + columnWidth);
                curveYs.add(hourItems.get(index).getTempPoint().y);
            } else {
                curveXs.add(hourItems.get(index).getTempPoint().x);
            }
            curveYs.add(hourItems.get(index).getTempPoint().y);
        }
        List<CubicSegment> xSegments2 = buildCurves(curveXs);
        List<CubicSegment> ySegments2 = buildCurves(curveYs);

        //填充当前选中位置所在的同天气区间
        int fromWeatherIndex = 0;
        int toWeatherIndex = 0;
        for (int firstIndex = 0; firstIndex < xSegments2.size(); firstIndex++) {
            // Runs once, and only when selectedIndex is a valid segment index.
            if (firstIndex == selectedIndex) {
                //往前查找天气相同的起始位置
                int first = selectedIndex;
                // Walks back while the previous hour has the same weather; e.g. weather equal over
                // hours 3..7 with selectedIndex 5 gives first = 3.
                while (first - 1 >= 0 && hourItems.get(first - 1).getWeather().equals(hourItems.get(firstIndex).getWeather())) {
                    first--;
                }

                fromWeatherIndex = first;

                path3.moveTo((float) xSegments2.get(first).eval(0.0f), (float) ySegments2.get(first).eval(0.0f));
                for (int xIndex = first; xIndex < selectedIndex && hourItems.get(xIndex).getWeather().equals(hourItems.get(firstIndex).getWeather()); xIndex += 1) {
                    for (int step = 1; step <= 30; step += 1) {

                        path3.lineTo((float) xSegments2.get(xIndex).eval((float) step / 30), (float) ySegments2.get(xIndex).eval((float) step / 30));

                    }
                }
                // Draws exactly one segment, the selected one, because of the break.
                for (int xIndex = firstIndex; xIndex < xSegments2.size(); xIndex += 1) {
                    for (int step = 1; step <= 30; step += 1) {

                        path3.lineTo((float) xSegments2.get(xIndex).eval((float) step / 30), (float) ySegments2.get(xIndex).eval((float) step / 30));

                    }
                    break;
                }
                // Continues forward while the weather matches and records the last matching
                // segment; in the 3..7 example toWeatherIndex becomes 7, so the fill ends at point
                // 8's x, the same span the weather icon uses.
                for (int xIndex = selectedIndex; xIndex < xSegments2.size() && hourItems.get(xIndex).getWeather().equals(hourItems.get(firstIndex).getWeather()); xIndex += 1) {
                    for (int step = 1; step <= 30; step += 1) {

                        path3.lineTo((float) xSegments2.get(xIndex).eval((float) step / 30), (float) ySegments2.get(xIndex).eval((float) step / 30));

                    }
                    toWeatherIndex = xIndex;
                }
            }
        }
        // Closes the selected-run fill down to the band bottom between the run's two ends.
        path3.lineTo((float) xSegments2.get(toWeatherIndex).eval(1.0f), viewHeight - bottomMargin - bottomGap);
        path3.lineTo((float) xSegments2.get(fromWeatherIndex).eval(0.0f), viewHeight - bottomMargin - bottomGap);
        path3.lineTo((float) xSegments2.get(fromWeatherIndex).eval(0.0f), (float) ySegments2.get(fromWeatherIndex).eval(0.0f));
        path3.close();

        int max = 0;
        for (int i = 1; i < hourItems.size(); i++) {
            if (hourItems.get(i).getTemperature() > hourItems.get(max).getTemperature()) {
                max = i;
            }
        }
        // Same gradient geometry as the full fill but with a deeper top colour, so the selected
        // run stands out.
        curvePaint.setShader(new LinearGradient(
                hourItems.get(max).getTempPoint().x,
                hourItems.get(max).getTempPoint().y,
                hourItems.get(max).getTempPoint().x,
                viewHeight - bottomMargin - bottomGap,
                Color.parseColor("#FA776F"),
                Color.parseColor("#FEF9F9"),
                Shader.TileMode.MIRROR
        ));
        canvas.drawPath(path3, curvePaint);

        Path path4 = new Path();
        //需要绘制贝塞尔曲线的x、y坐标集合
        curveXs.clear();
        curveYs.clear();
        for (int index = 0; index < hourItems.size(); index++) {
            if (hourItems.get(index) == null) {
                break;
            }
            if (index == hourItems.size() - 1) {
                curveXs.add(hourItems.get(index).getTempPoint().x);
                curveXs.add(hourItems.get(index).getTempPoint().x + columnWidth);
                curveYs.add(hourItems.get(index).getTempPoint().y);
            } else {
                curveXs.add(hourItems.get(index).getTempPoint().x);
            }
            curveYs.add(hourItems.get(index).getTempPoint().y);
        }

        //返回贝塞尔曲线x轴的集合
        List<CubicSegment> xSegments3 = buildCurves(curveXs);
        //返回贝塞尔曲线y轴的集合
        List<CubicSegment> ySegments3 = buildCurves(curveYs);
        //合并x、y轴先绘制整个的曲线
        path4.moveTo((float) xSegments3.get(0).eval(0.0f), (float) ySegments3.get(0).eval(0.0f));
        for (int xIndex = 0; xIndex < xSegments3.size(); xIndex += 1) {
            for (int step = 1; step <= 30; step += 1) {
                path4.lineTo((float) xSegments3.get(xIndex).eval((float) step / 30), (float) ySegments3.get(xIndex).eval((float) step / 30));
            }
        }
        // The red outline is stroked last so it lies over both fills.
        canvas.drawPath(path4, outlinePaint);

        //绘制底部天气图标
        for (int index = 0; index < hourItems.size(); index++) {
            // Run-length grouping: hours extend the run while the next hour's weather matches; a
            // change or the final hour ends the run and draws one icon for it.
            if (index <= hourItems.size() - 2 && (hourItems.get(index).getWeather().equals(hourItems.get(index + 1).getWeather()))) {
                weatherRunCount++;
            } else if ((index <= hourItems.size() - 2 && !hourItems.get(index).getWeather().equals(hourItems.get(index + 1).getWeather())) || index == hourItems.size() - 1) {
                //某天气预报的起始横坐标、终点横坐标
                int fromX = leftMargin + (index - (weatherRunCount - 1)) * columnWidth;
                int toX = fromX + columnWidth * (weatherRunCount);
                // Icons sit in a 24 dp row just below graphBottom.
                int fromY = graphBottom + DisplayUtil.dip2px(getContext(), 5);
                int toY = fromY + DisplayUtil.dip2px(getContext(), 24);

                //天气icon 原图bitmap
                Bitmap weatherBitmap = BitmapFactory.decodeResource(getResources(), hourItems.get(index).getIcon());
                //原图宽
                int originalWidth = weatherBitmap.getWidth();
                //原图高
                int originalHeight = weatherBitmap.getHeight();
                Rect originalRect = new Rect(0, 0, originalWidth, originalHeight);

                RectF targetRect = new RectF(fromX, fromY, toX, toY);
                // For multi-hour runs the span is clipped to the visible area but kept at least
                // one column wide, and the icon is centred in what remains, so it stays on screen
                // while part of the run is scrolled away.
                if  (weatherRunCount > 1) {
                    if(getScreenLeftX() > fromX && getScreenLeftX() < toX) {
                        fromX = (int) getScreenLeftX();
                        if(toX - fromX < columnWidth){
                            fromX = toX - columnWidth;
                        }
                    }
                    if(toX > getScreenRightX() && fromX < getScreenRightX()) {
                        toX = (int) getScreenRightX();
                        if(toX - fromX < columnWidth){
                            toX = fromX + columnWidth;
                        }
                    }
                    int centerX = fromX + (toX - fromX) / 2;
                    targetRect = new RectF(centerX - iconWidth / 2, fromY, centerX - iconWidth / 2 + iconWidth, toY);
                } else {
                    //icon 在columnWidth 中居中
                    int centerX = fromX + columnWidth / 2;
                    targetRect = new RectF(centerX - iconWidth / 2, fromY, centerX - iconWidth / 2 + iconWidth, toY);
                }

                canvas.drawBitmap(weatherBitmap, originalRect, targetRect, bitmapPaint);
                weatherRunCount = 1;
            }
        }

        //绘制风级
        for (int index = 0; index < hourItems.size(); index++) {
            WeatherHoursModel temp = hourItems.get(index);
            // Same run-length grouping as the icons, but on the integer wind level.
            if (index <= hourItems.size() - 2 && (temp.getWindLevel() == hourItems.get(index + 1).getWindLevel())) {
                windRunCount++;
            } else if ((index <= hourItems.size() - 2 && temp.getWindLevel() != hourItems.get(index + 1).getWindLevel()) || index == hourItems.size() - 1) {

                int fromX = leftMargin + (index - (windRunCount - 1)) * columnWidth;
                // The -1 leaves a one-pixel gap between adjacent badges.
                int toX = fromX + columnWidth * (windRunCount) - 1;
                int fromY = viewHeight - bottomMargin - DisplayUtil.dip2px(getContext(), 15);
                int toY = viewHeight - bottomMargin;
                Rect windBgRect = new Rect(fromX, fromY, toX, toY);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_wind_level);
                drawable.setBounds(windBgRect);
                drawable.draw(canvas);

                //风级文字居中
                Paint.FontMetricsInt fontMetrics = tempTextPaint.getFontMetricsInt();
                // Subtracting the font's top and bottom from the rect's edges centres the glyph
                // box vertically on the badge.
                float baseline = (windBgRect.bottom + windBgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                tempTextPaint.setTextAlign(Paint.Align.CENTER);
                String windLevel = "微风";
                // Level 0 shows "微风"; any other level shows the number followed by "级".
                if (temp.getWindLevel() != 0) {
                    windLevel = temp.getWindLevel() + "级";
                }
                // The badge background keeps the full run width; only the text follows the clipped
                // visible span, using the same clipping rule as the icons.
                if (windRunCount > 1) {
                    if(getScreenLeftX() > fromX && getScreenLeftX() < toX) {
                        fromX = (int) getScreenLeftX();
                        if(toX - fromX < columnWidth){
                            fromX = toX - columnWidth;
                        }
                    }
                    if(toX > getScreenRightX() && fromX < getScreenRightX()) {
                        toX = (int) getScreenRightX();
                        if(toX - fromX < columnWidth){
                            toX = fromX + columnWidth;
                        }
                    }
                    int centerX = fromX + (toX - fromX) / 2;
                    //BG区域的左边界
                    int fixedX = centerX - iconWidth / 2;
                    //绘制区域宽度
                    int drawWidth = fixedX + iconWidth - fixedX;
                    canvas.drawText(windLevel, fixedX + (drawWidth ) / 2, baseline, tempTextPaint);
                } else {
                    canvas.drawText(windLevel, windBgRect.centerX(), baseline,tempTextPaint);
                }

                windRunCount = 1;
            }
        }

        //左侧白色遮挡区域
        canvas.drawRect(new RectF(0 + scrollOffset, 0, scrollOffset + leftMargin, viewHeight), dotPaint);

        //绘制风力
        int windTextX = leftMargin / 2 + scrollOffset;
        windTextX = windTextX - (textBounds.right - textBounds.left) / 2;
        int windTextY = viewHeight - bottomMargin - (bottomGap / 2 - (textBounds.bottom - textBounds.top) / 2)
                + DisplayUtil.dip2px(getContext(), 3);
        canvas.drawText("风力", windTextX, windTextY, labelPaint);

        String minTemperatureString = minTemperature + "°";
        // The min and max labels are vertically centred on graphBottom and stepY, the ys where the
        // lowest and highest temperatures plot.
        int minTemperatureY = graphBottom + (textBounds.bottom - textBounds.top) / 2 - DisplayUtil.dip2px(getContext(), 1.5f);
        canvas.drawText(minTemperatureString, windTextX, minTemperatureY, labelPaint);

        String maxTemperatureString = maxTemperature + "°";
        int maxTemperatureY = stepY + (textBounds.bottom - textBounds.top) / 2 - DisplayUtil.dip2px(getContext(), 1.5f);
        canvas.drawText(maxTemperatureString, windTextX, maxTemperatureY, labelPaint);

        //绘制指示圆点
        canvas.drawCircle(getScrollBarX(), getTempBarY(), DisplayUtil.dip2px(getContext(), 7), glowPaint);
        canvas.drawCircle(getScrollBarX(), getTempBarY(), DisplayUtil.dip2px(getContext(), 7), whiteMarkerPaint);
        canvas.drawCircle(getScrollBarX(), getTempBarY(), DisplayUtil.dip2px(getContext(), 4), markerPaint);

        WeatherHoursModel selectModel = hourItems.get(selectedIndex);
        //指示线手柄的y坐标
        int tempBarY = getTempBarY();
        //当前选择位置在绘制的时候在左边还是右边
        if (selectedIndex >= hourItems.size() / 2) {
            Drawable indicatorLeft = ContextCompat.getDrawable(getContext(), R.drawable.bg_indicator_left);
            indicatorLeft.setBounds(getScrollBarX() - DisplayUtil.dip2px(getContext(), 103)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 30)
                    , getScrollBarX() - DisplayUtil.dip2px(getContext(), 4), tempBarY - DisplayUtil.dip2px(getContext(), 8));
            indicatorLeft.draw(canvas);
        } else {
            Drawable indicatorRight = ContextCompat.getDrawable(getContext(), R.drawable.bg_indicator_right);

            indicatorRight.setBounds(getScrollBarX() + DisplayUtil.dip2px(getContext(), 4)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 30)
                    , getScrollBarX() + DisplayUtil.dip2px(getContext(), 99)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 8));
            indicatorRight.draw(canvas);
        }

        // Same zero-padding rule as the hour labels.
        String weatherDate = "";
        if (Integer.parseInt(hourItems.get(selectedIndex).getTempStamp()) <= 9) {
            weatherDate = "0" + hourItems.get(selectedIndex).getTempStamp() + ":00";
        } else {
            weatherDate = hourItems.get(selectedIndex).getTempStamp() + ":00";
        }

        //指示线手柄中间的文本
        if (this.selectedIndex >= hourItems.size() / 2) {
            Rect bgrect = new Rect(getScrollBarX() - DisplayUtil.dip2px(getContext(), 105)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 30)
                    , getScrollBarX() - DisplayUtil.dip2px(getContext(), 5), tempBarY - DisplayUtil.dip2px(getContext(), 7));
            Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
            float baseline = (bgrect.bottom + bgrect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // Text is centred in a rect roughly matching the tooltip drawable; hour 9 at 25° reads
            // "09:00 ", then the weather text, then " 25°".
            String content = weatherDate + " " + selectModel.getWeather() + " " + selectModel.getTemperature() + "°";
            canvas.drawText(content, bgrect.centerX(), baseline, whiteTextPaint);
        } else {
            Rect bgrect = new Rect(getScrollBarX() + DisplayUtil.dip2px(getContext(), 5)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 30)
                    , getScrollBarX() + DisplayUtil.dip2px(getContext(), 105)
                    , tempBarY - DisplayUtil.dip2px(getContext(), 7));
            Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
            float baseline = (bgrect.bottom + bgrect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            String content = weatherDate + " " + selectModel.getWeather() + " " + selectModel.getTemperature() + "°";
            canvas.drawText(content, bgrect.centerX(), baseline, whiteTextPaint);
        }
    }

    /**
     * hours must be non-empty (the first element seeds the range). The list is copied, but the
     * models are the caller's objects, so setTempPoint writes into them.
     */
    public void setHourItems(List<WeatherHoursModel> hours) {
        hourItems.clear();
        peakIndices.clear();

        ArrayList<WeatherHoursModel> temp = new ArrayList<>(hours);
        //循环hourItems 获取最大最小温度
        maxTemperature = temp.get(0).getTemperature();
        minTemperature = temp.get(0).getTemperature();
        // The range must be known before any point is placed, because pointForTemperature reads
        // maxTemperature and minTemperature.
        for (WeatherHoursModel model : temp) {
            if (model.getTemperature() > maxTemperature) {
                maxTemperature = model.getTemperature();
            }
            if (model.getTemperature() < minTemperature) {
                minTemperature = model.getTemperature();
            }
        }

        //从第一个 item 开始计算每个point x、y 坐标,从第一个 item 是否与第二个 item 天气一致，不一致则为峰值
        for (int i = 0; i < temp.size(); i++) {
            // Columns are columnWidth apart starting at leftMargin; e.g. hour 3 is at leftMargin +
            // 90 with a 30 px column.
            int x = leftMargin + columnWidth * i;
            Point point = pointForTemperature(x, temp.get(i).getTemperature());
            temp.get(i).setTempPoint(point);
            if (i > 0) {
                if (!temp.get(i).getWeather().equals(temp.get(i - 1).getWeather())) {
                    peakIndices.add(i - 1);
                }
            }
        }
        hourItems.addAll(temp);
        // Schedules onDraw with the new points.
        invalidate();
    }

    /**
     * Fits a natural cubic spline through the values, solving the tridiagonal system for the
     * derivatives D with forward elimination (gamma, delta) and back substitution. It needs at
     * least two values and returns one segment fewer than it receives; e.g. 26 values give 25
     * segments.
     */
    public final List<CubicSegment> buildCurves(List<Integer> range) {
        int n = range.size() - 1;

        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];

        // Rows are 2D0 + D1 = 3(p1 - p0), Di-1 + 4Di + Di+1 = 3(pi+1 - pi-1), and Dn-1 + 2Dn =
        // 3(pn - pn-1); gamma holds each row's reciprocal pivot after elimination.
        gamma[0] = 0.5f;
        for (int i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        gamma[n] = 1 / (2 - gamma[n - 1]);

        delta[0] = 3 * (range.get(1) - range.get(0)) * gamma[0];
        for (int i = 1; i < n; i++) {
            delta[i] = (3 * (range.get(i + 1) - range.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (range.get(n) - range.get(n - 1)) - delta[n - 1]) * gamma[n];

        D[n] = delta[n];
        // Back substitution from the last row gives each point's slope.
        for (int i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        LinkedList<CubicSegment> segments = new LinkedList<>();
        for (int i = 0; i < n; i++) {
            // Coefficients for a + bt + ct² + dt³ on t in [0,1]: t = 0 gives pi, and t = 1 gives
            // pi + Di + c + d = pi+1, with slopes Di and Di+1 at the ends, so adjacent segments
            // join smoothly.
            segments.add(new CubicSegment(range.get(i),
                    D[i],
                    3 * (range.get(i + 1) - range.get(i)) - 2 * D[i] - D[i + 1],
                    2 * (range.get(i) - range.get(i + 1)) + D[i] + D[i + 1]
            ));
        }
        return segments;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the size is always contentWidth by viewHeight.
        setMeasuredDimension(contentWidth, viewHeight);
    }

    //scrollPosition 是左边偏离0的距离
    public void setScrollPosition(int scrollPosition, int range, int percent) {
        this.scrollRange = range;
        this.scrollOffset = scrollPosition;

        int scrollBarX = getScrollBarX();

        //获取当前选择的index
        int columnEndX = leftMargin + columnWidth / 2;
        int i = 0;
        for (; i < 25; i++) {
            columnEndX = columnEndX + columnWidth;
            if (scrollBarX + columnWidth / 2 < columnEndX) {
                break;
            }
        }
        // If no column matched, the marker is at or past the end, so the index is clamped to the
        // last hour.
        selectedIndex = i >= 25 ? 24 : i;

        invalidate();
    }

    /**
     * 根据温度计算曲线上点的坐标
     *
     * @param x           该点的横坐标
     * @param temperature 该小时的气温
     * @return 该点的x/y坐标
     */
    public final Point pointForTemperature(int x, int temperature) {
        // Linear map where minTemperature goes to graphBottom and maxTemperature to stepY. When
        // all temperatures are equal the curve lies flat on graphBottom.
        double y = maxTemperature == minTemperature ? graphBottom : graphBottom - (graphBottom - stepY)
                * ((temperature - minTemperature) * 1.0 / (maxTemperature - minTemperature));
        // The cast truncates toward zero; e.g. stepY 39, graphBottom 89, range 20..30 and 25° give
        // 89 - 50 * 0.5 = 64.
        return new Point(x, (int) y);
    }
}
