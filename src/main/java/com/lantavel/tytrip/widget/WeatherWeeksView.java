/*
 * Draws two temperature line charts over a five-column grid. Callers pass ready-made points
 * through setData; each point is a map holding a pixel x, a pixel y and a temperature under
 * KEY_X_POS, KEY_Y_POS and KEY_TEMPERATURE, and the view does no scaling of its own. onDraw draws
 * four vertical grid lines. Then, for each series, it joins consecutive points with lines and
 * marks every point with a dot and a whole-degree label above it. Both series share one white
 * paint, so they differ only by position.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeatherWeeksView extends View {

    /**
     * These lists are the view's own copies of the caller's lists, but the point maps themselves
     * are shared with the caller.
     */
    private List<Map<String, Float>> dataList = new ArrayList<Map<String, Float>>();
    private List<Map<String, Float>> secondDataList = new ArrayList<Map<String, Float>>();

    /**
     * Every point map must hold all three keys. Values are unboxed to float while drawing, so a
     * missing entry throws NullPointerException.
     */
    public static final String KEY_TEMPERATURE = "Tem";
    public static final String KEY_X_POS = "Xpos";
    public static final String KEY_Y_POS = "Ypos";
    public static final int DEFAULT_MARGIN = 10;
    public static final int DEFAULT_HEIGHT = 130;

    private Paint dataPaint;
    private Paint gridPaint;

    private float chartHeight;
    /**
     * One fifth of the screen width, so the four grid lines split the screen into five equal
     * columns.
     */
    private int columnWidth;
    private float pointRadius;
    private float dataStrokeWidth;
    /**
     * Half the grid line width, computed through Utils.divideDouble.
     */
    private float gridOffset;
    private float textOffsetY;
    private float textSize;
    private Context context;
    private AppLogger logger = new AppLogger(WeatherWeeksView.class);

    public WeatherWeeksView(Context context) {
        this(context, null);
    }

    public WeatherWeeksView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeatherWeeksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        dataPaint = new Paint();
        dataPaint.setColor(Color.WHITE);
        dataPaint.setAntiAlias(true);
        gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.weatherdetail_line));
        gridPaint.setAntiAlias(true);
        columnWidth = DisplayUtils.getScreenWidth(context) / 5;
        dataStrokeWidth = DisplayUtils.dipToPixels(context, 1.5f);
        float gridLineWidth = DisplayUtils.dipToPixels(context, 1.0f);
        textSize = DisplayUtils.spToPixels(context, 10.0f);
        textOffsetY = DisplayUtils.dipToPixels(context, 7);
        pointRadius = DisplayUtils.dipToPixels(context, 4);
        // 130 dp converted to pixels, for example 390 on a density-3 screen.
        chartHeight = DisplayUtils.dipToPixels(context, DEFAULT_HEIGHT);
        dataPaint.setStrokeWidth(dataStrokeWidth);
        dataPaint.setTextSize(textSize);
        gridPaint.setStrokeWidth(gridLineWidth);
        gridOffset = (float) Utils.divideDouble(gridLineWidth, 2d, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw grid line
        for (int i = 1; i < 5; ++i) {
            // Line i sits on column boundary i, for i from 1 to 4.
            canvas.drawLine(columnWidth * i - gridOffset, 0, columnWidth * i, chartHeight,
                            gridPaint);
        }
        // Drawing starts at the second point. Each step draws the segment from the previous point,
        // plus the new point's dot and label. The first point's dot and label are drawn only on
        // the step where i is 1, so a series with a single point draws nothing.
        for (int i = 0; i < dataList.size(); ++i){
            if(i >0){
                    Map<String, Float> preMap =  dataList.get(i-1);
                    Float oldx = preMap.get(KEY_X_POS);
                    Float oldy = preMap.get(KEY_Y_POS);
                    float oldTem = preMap.get(KEY_TEMPERATURE);
                    Map<String, Float> newMap =  dataList.get(i);
                    Float newx = newMap.get(KEY_X_POS);
                    Float newy = newMap.get(KEY_Y_POS);
                    float newTem = newMap.get(KEY_TEMPERATURE);
                    
                    if(i-1 == 0){
                        canvas.drawCircle(oldx, oldy, pointRadius, dataPaint);
                        float temWidth = (float) Utils.divideDouble(dataPaint.measureText(String.valueOf((int)oldTem)), 2d, 2);
                        canvas.drawText(String.valueOf((int)oldTem)+"°", oldx - temWidth, oldy - textOffsetY, dataPaint);
                    }
                    
                    canvas.drawLine(oldx, oldy, newx, newy, dataPaint);
                    canvas.drawCircle(newx, newy, pointRadius, dataPaint);
                    // The label is centred using the width of the number alone, and the degree
                    // sign is appended after measuring. The (int) cast truncates toward zero, so
                    // 23.7 shows as "23°" and -3.5 as "-3°".
                    float temWidth = (float) Utils.divideDouble(dataPaint.measureText(String.valueOf((int)newTem)), 2d, 2);
                    // The label baseline sits textOffsetY (7 dp) above the point's centre.
                    canvas.drawText(String.valueOf((int)newTem)+"°", newx - temWidth, newy - textOffsetY, dataPaint);
                           
            }            
        }
        // The second series follows exactly the same rules and paint, and is drawn after the
        // first, so it lies on top where they overlap.
        for (int i = 0; i < secondDataList.size(); ++i){
            if(i >0){
                    Map<String, Float> preMap =  secondDataList.get(i-1);
                    Float oldx = preMap.get(KEY_X_POS);
                    Float oldy = preMap.get(KEY_Y_POS);
                    float oldTem = preMap.get(KEY_TEMPERATURE);
                    Map<String, Float> newMap =  secondDataList.get(i);
                    Float newx = newMap.get(KEY_X_POS);
                    Float newy = newMap.get(KEY_Y_POS);
                    float newTem = newMap.get(KEY_TEMPERATURE);
                    
                    if(i-1 == 0){
                        canvas.drawCircle(oldx, oldy, pointRadius, dataPaint);
                        float temWidth = (float) Utils.divideDouble(dataPaint.measureText(String.valueOf((int)oldTem)), 2d, 2);
                        canvas.drawText(String.valueOf((int)oldTem)+"°", oldx - temWidth, oldy - textOffsetY, dataPaint);
                    }
                    
                    canvas.drawLine(oldx, oldy, newx, newy, dataPaint);
                    canvas.drawCircle(newx, newy, pointRadius, dataPaint);
                    float temWidth = (float) Utils.divideDouble(dataPaint.measureText(String.valueOf((int)newTem)), 2d, 2);
                    canvas.drawText(String.valueOf((int)newTem)+"°", newx - temWidth, newy - textOffsetY, dataPaint);
                           
            }            
        }
    }

    /**
     * Replaces both series and requests a redraw. Passing null for either list throws, since
     * addAll needs a collection.
     */
    public void setData(List<Map<String, Float>> dataList, List<Map<String, Float>> secondDataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.secondDataList.clear();
        this.secondDataList.addAll(secondDataList);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is chartHeight rounded to the nearest pixel by adding 0.5 before truncating,
        // so 390.6 becomes 391. The incoming height spec is ignored.
        setMeasuredDimension(widthMeasureSpec, (int) (chartHeight + 0.5));
    }


}
