package com.lantavel.tytrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;

public class CustomEditText extends EditText {

	private AppLogger logger = new AppLogger(CustomEditText.class);

	public CustomEditText(Context context) {
		super(context);
		init(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 初始化 设置自定义属性
	 * 
	 * @param attrs
	 */
	public void init(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CustomEditText);
			// The textsize attribute holds the maximum length. A value of -1 means the
			// attribute is absent, and then no watcher is added. The value is stored in a float,
			// so compare it only with whole numbers.
			final float myMaxLength = mTypedArray.getInteger(R.styleable.CustomEditText_textsize, -1);
			mTypedArray.recycle();

			// 输入文本长度监听器
			if (-1 != myMaxLength) {
				logger.verbose("大小：：：" + myMaxLength);
				addTextChangedListener(new MaxLengthWatcher(this, myMaxLength));
			}
		}
	}

}
