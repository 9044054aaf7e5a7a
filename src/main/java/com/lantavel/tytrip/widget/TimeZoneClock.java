/*
 * Draws an analog clock from drawables: a dial, hour, minute and second hands, and a center dot.
 * It adds a time label above the center and a month-day label below it, each on a nine-patch
 * background. updateTime turns a Calendar into the hand angles and label strings that onDraw
 * reads, so the picture changes only after updateTime runs and the view is redrawn. While
 * attached, a receiver built around this view listens for the system minute tick and a custom
 * action, and the registered flag keeps registration and unregistration paired. onMeasure keeps
 * the view square, and onSizeChanged marks the next onDraw to reposition the dial and dot.
 */
package com.lantavel.tytrip.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.BitmapUtils;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeZoneClock extends View {

	/**
	 * Created on the constructing thread and passed to registerReceiver, so the receiver's
	 * broadcasts are delivered through this handler's looper.
	 */
	private final Handler handler = new Handler();
	private final BroadcastReceiver timeTickReceiver = new ClockTimeTickReceiver(this);
	/**
	 * Custom action read once from a string resource and added to the receiver's filter alongside
	 * TIME_TICK.
	 */
	String secondUpdateAction;
	private Resources resources;
	private Context context;

	/**
	 * Fractional hour on a 12-hour dial, so the hour hand can sit between marks; see updateTime.
	 */
	private float hours; // 时 显示用
	private float minutes; // 分 显示用
	private int seconds; // 秒 显示用
	private Calendar calendar; // 当前控件的日历（默认地区）
	private String timeZoneId; // 时区id
	private boolean customTime; // 自定义时间有效
	private String cityName; // 城市名称

	private Drawable dialDrawable; // 时钟表盘
	private Drawable hourDrawable; // 时钟时针
	private Drawable minuteDrawable; // 时钟分针
	private Drawable secondDrawable; // 时钟秒针
	private Drawable centerDotDrawable; // 时针中心点

	// // 时间日期绘制相关数据
	private Bitmap timeBackground;
	private DecimalFormat twoDigitFormat;
	private Paint timePaint;
	private Paint datePaint;
	private String timeText;
	private String dateText;

	// / 采用表盘固定参数
	public static final float DIAL_SIZE = 146.0f; //表盘宽高
	/**
	 * DIAL_SIZE converted from dp to pixels; onMeasure never makes the view larger than this.
	 */
	private float baseSize; // 基础尺寸

	private float timeTextSize; // 时间字体大小
	private float dateTextSize; // 日期字体大小

	private float timePaddingX; // 时间背景图和文字为padding 宽度
	private float timePaddingY; // 时间背景图和文字为padding 高度
	private float datePaddingX; // 日期背景图和文字为padding 宽度
	private float datePaddingY; // 日期背景图和文字为padding 高度

	private boolean registered;

	/**
	 * Set by onSizeChanged and cleared by the next onDraw, which then recomputes the dial and
	 * center-dot bounds.
	 */
	private boolean sizeChanged;

	public TimeZoneClock(Context context) {
		this(context, null);
	}

	public TimeZoneClock(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeZoneClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		resources = context.getResources();
		secondUpdateAction = ResourceUtil.getString(resources, R.string.action_second_update);

		// 图形资源
		dialDrawable = resources.getDrawable(R.drawable.timezoneclock_dial);
		hourDrawable = resources.getDrawable(R.drawable.timezoneclock_hour);
		minuteDrawable = resources.getDrawable(R.drawable.timezoneclock_minute);
		secondDrawable = resources.getDrawable(R.drawable.timezoneclock_second);
		centerDotDrawable = resources.getDrawable(R.drawable.timezoneclock_center_dot);
		// 日期时间文字设置
		timeBackground = BitmapUtils.decodeBitmap(context, R.drawable.timezoneclock_time_bg);
		calendar = new GregorianCalendar();

		twoDigitFormat = new DecimalFormat("00");

		initSizes();
		initPaints();
	}

	/**
	 * 初始化尺寸
	 * */
	private void initSizes() {
		baseSize = DisplayUtils.dipToPixels(context, DIAL_SIZE);
		// 字体大小固定
		timeTextSize = DisplayUtils.dipToPixels(context, 11f);
		dateTextSize = DisplayUtils.dipToPixels(context, 11f);
		// drawable 中的padding常数设置
		timePaddingX = DisplayUtils.dipToPixels(context, 6f);
		timePaddingY = DisplayUtils.dipToPixels(context, 3.5f);
		datePaddingX = DisplayUtils.dipToPixels(context, 1f);
		datePaddingY = DisplayUtils.dipToPixels(context, 1f);
	}

	/**
	 * 初始化画笔
	 * */
	private void initPaints() {
		timePaint = new Paint();
		timePaint.setTextSize(timeTextSize);
		datePaint = new Paint();
		datePaint.setTextSize(dateTextSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reads and clears the flag in one pass, so bounds are recomputed only on the first draw
		// after a resize.
		boolean changed = sizeChanged; // 尺寸是否改变
		if (changed) {
			sizeChanged = false;
		}
		int availableWidth = getRight() - getLeft();
		int availableHeight = getBottom() - getTop();
		float x = (float) Utils.divideDouble(availableWidth, 2.0d, 2);
		float y = (float) Utils.divideDouble(availableHeight, 2.0d, 2);
		Drawable dial = dialDrawable;
		int w = dial.getIntrinsicWidth(); // 实际预设大小（未适配布局）
		int h = dial.getIntrinsicHeight(); // 实际预设大小（未适配布局）
		// Only the width sets the scale, relying on onMeasure's square size. A 292-pixel view with
		// a 146-pixel dial drawable gives scale 2, applied around the center so the dial fills the
		// view.
		float scale = (float) availableWidth / (float) w;
		canvas.save();
		canvas.scale(scale, scale, x, y); // 按照FIT方式进行放大表盘
		if (changed) {
			// Bounds use the intrinsic size centered on (x, y); the canvas scale stretches them to
			// fit the view.
			dial.setBounds((int) (x - w / 2), (int) (y - h / 2), (int) (x + w / 2), (int) (y + h / 2));
		}
		dial.draw(canvas);
		// Labels are drawn inside the scaled block, so their text size and padding grow or shrink
		// with the dial.
		drawLabels(canvas, x, y);
		canvas.save(); // 绘制时钟
		// The angle is the fraction of 12 hours times 360; 3.5 hours rotates 105 degrees clockwise
		// from 12 o'clock.
		canvas.rotate(hours / 12.0f * 360.0f, x, y); // 相对中心点旋转
		Drawable hand = hourDrawable;
		w = hand.getIntrinsicWidth();
		h = hand.getIntrinsicHeight();
		// Applied after the rotation, so the shift runs along the rotated axis. With bounds
		// centered on (x, y), the hand spans from y - h to y and its base sits on the center,
		// pointing at 12 before rotation.
		canvas.translate(0, -(h / 2)); // 中线轴向下平移（上为负值）
		hand.setBounds((int) (x - (w / 2)), (int) (y - (h / 2)), (int) (x + (w / 2)), (int) (y + (h / 2)));
		hand.draw(canvas);
		canvas.restore();
		canvas.save(); // 绘制分钟
		// minutes holds a whole minute, so this hand steps 6 degrees per minute.
		canvas.rotate(minutes / 60.0f * 360.0f, x, y); // 相对中心点旋转
		hand = minuteDrawable;
		w = hand.getIntrinsicWidth();
		h = hand.getIntrinsicHeight();
		canvas.translate(0, -(h / 2)); // 中线轴向下平移（上为负值）
		hand.setBounds((int) (x - (w / 2)), (int) (y - (h / 2)), (int) (x + (w / 2)), (int) (y + (h / 2)));
		hand.draw(canvas);
		canvas.restore();
		canvas.save(); // 绘制秒针
		// Seconds are an int at 6 degrees each; they change only in onAttachedToWindow or in
		// updateTime(true, ...).
		canvas.rotate(seconds / 60.0f * 360.0f, x, y); // 相对中心点旋转
		hand = secondDrawable;
		w = hand.getIntrinsicWidth();
		h = hand.getIntrinsicHeight();
		canvas.translate(0, -(h / 2)); // 中线轴向下平移（上为负值）
		hand.setBounds((int) (x - (w / 2)), (int) (y - (h / 2)), (int) (x + (w / 2)), (int) (y + (h / 2)));
		hand.draw(canvas);
		canvas.restore();

		Drawable dot = centerDotDrawable; // 绘制时针中心点
		w = dot.getIntrinsicWidth();
		h = dot.getIntrinsicHeight();
		if (changed) {
			dot.setBounds((int) (x - w / 2), (int) (y - h / 2), (int) (x + w / 2), (int) (y + h / 2));
		}
		dot.draw(canvas);

		// Pairs with the save made before scaling, undoing the scale for anything drawn afterwards
		// on this canvas.
		canvas.restore(); // 恢复
	}

	/**
	 * 绘制时间和日期
	 * */
	private void drawLabels(Canvas canvas, float x, float y) {

		// 时间
		String time = timeText;
		// Places the time label y times 2/5 above the center; with y = 73 that is 73 - 29.2 =
		// 43.8.
		float centerY = (float) (y - ((y * Utils.divideDouble(2, 5, 2))));
		Rect rect = new Rect();
		// Measured text bounds give the label size, and the background rect adds timePaddingX and
		// timePaddingY on each side.
		timePaint.getTextBounds(time, 0, time.length(), rect);
		int w = rect.width();
		int h = rect.height();
		float halfWidth = (float) Utils.divideDouble(w, 2.0, 2);
		float halfHeight = (float) Utils.divideDouble(h, 2.0, 2);
		Bitmap bg = timeBackground;
		NinePatch np = new NinePatch(bg, bg.getNinePatchChunk(), null);
		np.draw(canvas, new RectF(x - halfWidth - timePaddingX, centerY - halfHeight - timePaddingY, x + halfWidth + timePaddingX, halfHeight + centerY + timePaddingY));
		// Starting at x minus half the width centers the text horizontally; with the baseline half
		// the measured height below centerY, digits without descenders are centered vertically.
		canvas.drawText(time, x - halfWidth, (float) (Utils.divideDouble(h, 2.0, 2) + centerY), timePaint);

		// 日期
		String date = dateText;
		// Places the date label y times 3/5 below the center, on the same background bitmap but
		// with the smaller date padding.
		centerY = (float) (y + (y * Utils.divideDouble(3, 5, 2)));
		rect = new Rect();
		datePaint.getTextBounds(date, 0, date.length(), rect);
		w = rect.width();
		h = rect.height();
		halfWidth = (float) Utils.divideDouble(w, 2.0, 2);
		halfHeight = (float) Utils.divideDouble(h, 2.0, 2);
		bg = timeBackground;
		np = new NinePatch(bg, bg.getNinePatchChunk(), null);
		np.draw(canvas, new RectF(x - halfWidth - datePaddingX, centerY - halfHeight - datePaddingY, x + halfWidth + datePaddingX, halfHeight + centerY + datePaddingY)); 
		canvas.drawText(date, x - halfWidth, (float) (Utils.divideDouble(h, 2.0, 2) + centerY), datePaint);
	}

	@Override
	protected void onAttachedToWindow() { // 防止控件绑定和解除绑定时重复注册和取消注册广播
		super.onAttachedToWindow();
		// Registers at most once per attach; onDetachedFromWindow clears the flag, so a reattach
		// registers again.
		if (!registered) {
			registered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.TIME_TICK");
			filter.addAction(secondUpdateAction); // 指定时间执行
			getContext().registerReceiver(timeTickReceiver, filter, null, handler);
		}

		// Shanghai is the fallback zone, and a non-null timeZoneId replaces it; changing the zone
		// keeps the instant and only changes the fields read later.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // 中国时间（统一时区）
		if (timeZoneId != null) {
			calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId)); // 按照国家时区进行调整时间
		}
		this.calendar = calendar;
		seconds = calendar.get(Calendar.SECOND);
		// With customTime false, updateTime reads the calendar just stored as it is, so the millis
		// argument is not used on this path.
		updateTime(false, calendar.getTimeInMillis());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (registered) {
			registered = false;
			getContext().unregisterReceiver(timeTickReceiver);
		}
	}

	/**
	 * 测量调节固定比例无论如何缩放不变
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		float hScale = 1.0f;
		float vScale = 1.0f;
		// Only a constrained size smaller than baseSize shrinks the clock; each factor is at most
		// 1, so the view never grows past baseSize.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < baseSize) {
			hScale = (float) widthSize / (float) baseSize; // 采取按照FIT比例进行缩放空间布局
		}
		if(heightMode != MeasureSpec.UNSPECIFIED && heightSize < baseSize){
			vScale = (float) heightSize / (float) baseSize; 
		}
		// The smaller factor wins so the square fits both limits: a baseSize of 438 with a width
		// limit of 300 and a height limit of 200 yields 200.
		float scale = Math.min(hScale, vScale);
		int size = (int) (baseSize * scale); // 空间扩展大小
		// Only the width spec resolves the final size; an EXACTLY width returns that width
		// whatever the height limit, and the result is used for both sides.
		size = resolveSizeAndState(size, widthMeasureSpec, 0);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sizeChanged = true;
	}

	/**
	 * 更新时钟显示
	 * */
	final void updateTime(boolean customTime, long millis) {
		this.customTime = customTime;
		// With customTime, a fresh Shanghai calendar is built, millis of -1 keeps the current
		// moment, and a set timeZoneId then shifts the fields. Without customTime, the stored
		// calendar is read unchanged and seconds keep their value.
		if (customTime) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")); // 中国时间
			if (millis != -1) {
				calendar.setTimeInMillis(millis); // 中国时区时间基础设置
			}
			if (timeZoneId != null) {
				calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId)); // 按照国家时区进行调整时间
			}
			seconds = calendar.get(Calendar.SECOND);
		}
		// HOUR runs from 0 to 11, matching a 12-hour dial.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		if (seconds == 60) {
			seconds = 0;
		}
		minutes = minute;
		// Adds the minute fraction so the hour hand moves between marks; 14:45 gives HOUR 2 and
		// hours 2.75.
		hours = hour + minutes / 60;
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// The labels use 24-hour HOUR_OF_DAY: 14:45 on March 5 gives the time "14:45" and the date
		// "03月05日".
		dateText = twoDigitFormat.format((calendar.get(Calendar.MONTH) + 1) ) + // 西方计数从0开始
				"月" + twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH)) + "日";
		timeText = twoDigitFormat.format(hourOfDay) + ":" + twoDigitFormat.format(minute);
	}

	public String getTimeZone() {
		return timeZoneId;
	}

	/**
	 * Only stores the id; the clock follows it on the next attach or the next updateTime(true,
	 * ...).
	 */
	public void setTimeZone(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;

	}

}
