/*
 * Builds a tool tile in code: a vertical, centred LinearLayout holding an icon ImageView over a
 * label TextView. Both the icon and the label come from the ToolsItemLayout styleable attributes,
 * with fallbacks. onMeasure ignores the parent's constraints and sizes each tile from the screen
 * width alone, one third per tile. The tile is shortened by half of a navigation-bar height read
 * during construction.
 */
package com.lantavel.tytrip.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.Utils;

public class ToolsItemLayout extends LinearLayout {

    private float textOffset = 0;

    /**
     * Set only by the four-argument constructor, and before initViews, because
     * obtainStyledAttributes reads it. Every other constructor path leaves it at 0.
     */
    private int defStyleRes;

    public ToolsItemLayout(Context context) {
        this(context, null);
    }

    public ToolsItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToolsItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.defStyleRes = defStyleRes;
        initViews(attrs, defStyleAttr);
    }

    @SuppressLint("ResourceAsColor")
    private void initViews(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        Resources res = context.getResources();
        TypedArray customAttr = context.obtainStyledAttributes(attrs, R.styleable.ToolsItemLayout, defStyle, defStyleRes);
        // get attr
        Drawable icon =  customAttr.getDrawable(R.styleable.ToolsItemLayout_toolImage);
        // A missing toolImage falls back to R.drawable.icon, and an empty or missing toolText
        // falls back to "-".
        if(null==icon){
            icon = res.getDrawable(R.drawable.icon);
        }
        String text =customAttr.getString(R.styleable.ToolsItemLayout_toolText);
        if (TextUtils.isEmpty(text)) {
            text = "-";
        }
        // The values are already copied out, so the TypedArray can be recycled before the views
        // are built.
        customAttr.recycle();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.tool_item_bg);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundDrawable(icon);
        this.addView(imageView);
        
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.tools_item_space);
        float textSize = getResources().getDimensionPixelSize(R.dimen.size_home_tab);
        lp1.topMargin = topMargin;
        textView.setLayoutParams(lp1);
        // The dimension is read in pixels and converted to sp, because setTextSize(float)
        // interprets its argument as sp.
        textView.setTextSize(DisplayUtils.pxToSp(getContext(), textSize));
        textView.setText(text);
       
        // Builds a ColorStateList from the tools_item_text XML so the label colour follows view
        // states. On any parse failure the TextView keeps its default colour, and the parser is
        // closed either way.
        XmlResourceParser xrp = getResources().getXml(R.drawable.tools_item_text);
        try {
           textView.setTextColor(ColorStateList.createFromXml(getResources(), xrp));
        } catch (Exception e) {
        } finally {
            xrp.close();
        }
     
        this.addView(textView);
       
        // Read once at construction. onMeasure subtracts half of it from the tile height.
        textOffset = DisplayUtils.getNavigationBarHeight(context);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);//得到模式
        int tileWidth = MeasureSpec.getSize(heightMeasureSpec);//得到尺寸大小
        // The width comes only from the screen width divided by 3 through Utils.divideDouble,
        // minus 1, overwriting the value read from the spec. If that division gives 360 on a
        // 1080-pixel screen, the tile is 359 wide. With a textOffset of 126, the tile is then 359
        // - 63 = 296 high.
        tileWidth = (int) (Utils.divideDouble(DisplayUtils.getScreenWidth(getContext()),3,0) -1);
        setMeasuredDimension(tileWidth,(int)(tileWidth-(textOffset/2)));
    }

}
