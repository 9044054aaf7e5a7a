/*
 * Draws data as filled arcs in a circle sized to the view's smaller side, with an optional outline
 * ring, and lets a touch select a slice. Data comes from the colour/size constructor or from a
 * PieChartAdapter; computeAngles turns the sizes into percentages of totalValue and into start and
 * sweep angles for each slice. Selecting a slice works out a turn that brings the slice's centre
 * to the side named by direction. A user selection animates that turn through run(), posted on a
 * Handler every tick, and when it ends the turn is folded into startAngles. Listeners are told the
 * slice's data and a step estimate at selection time.
 */
package com.lantavel.tytrip.widget.piechart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantavel.tytrip.util.AppLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Displays a pie chart.
 */
@SuppressLint("DrawAllocation")
public class PieChartView extends View implements Runnable {

	public static final int DIRECTION_RIGHT = 0;
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final int DIRECTION_UP = 3;

	public static final int NO_DIRECTION = -1;

	private AppLogger logger = new AppLogger(PieChartView.class);
	
	private static final String DEFAULT_COLOR = "#000000";

	// Measure info
	private static final int DEFAULT_ROTATION = 0;
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_STROKE_WIDTH = 0;

	// Animation info
	private static final int ANIMATION_DELAY = 10;
	/**
	 * Degrees that run() adds or subtracts per tick.
	 */
	private float animationStep = 50;

	/**
	 * Denominator for the percentages; starts at 100, so sizes summing below it leave part of the
	 * circle empty.
	 */
	private float totalValue = DEFAULT_MAX_VALUE;

	/**
	 * Canvas rotation of an animation in progress; it goes back to 0 once the turn is folded into
	 * startAngles.
	 */
	private float currentRotation = DEFAULT_ROTATION;

	private float targetRotation = DEFAULT_ROTATION;

	private float strokeWidth = DEFAULT_STROKE_WIDTH;

	/**
	 * -1 means no slice is selected.
	 */
	private int selectedItem = -1;

	private boolean rotatingForward;

	/**
	 * While true, touches are ignored and the selected slice is drawn without its offset.
	 */
	private boolean animating;

	/*
	 * Direction in which the selected item is separated from the rest of the
	 * chart. One of the following values: PieChartView.DIRECTION_RIGHT,
	 * PieChartView.DIRECTION_DOWN, PieChartView.DIRECTION_LEFT,
	 * PieChartView.DIRECTION_UP or PieChartView.NO_DIRECTION (don't separate it)
	 */
	private int direction = DIRECTION_DOWN;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so run() ticks come back
	 * on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * values, percentages, startAngles and sweepAngles are parallel arrays indexed by slice.
	 */
	private float[] values;

	private float[] startAngles;

	private float[] sweepAngles;

	/**
	 * Shifts the centre and sets how far the selected slice's box grows on its side; the shown
	 * code only ever sets it to 0.
	 */
	private float separateDistance = 0.0f;

	private float[] percentages;
	
	private String strokeColor;

	private float radius = 0;

	private List<OnPieItemSelectedListener> listeners = new LinkedList<OnPieItemSelectedListener>();

	public PieChartView(Context context, AttributeSet attr) {
		// Here colours and sizes stay null until setAdapter supplies data, so only the outline can
		// be drawn before then.
		super(context, attr);
		strokeColor = DEFAULT_COLOR;
	}
	
	private PieChartAdapter adapter;
	private AdapterDataObserver adapterObserver;
	private String[] colors;
	private float[] sizes;
	
	public PieChartView(Context context,String[] colors,float[] sizes,String strokeColor){
		super(context);
		this.colors = colors;
		// With null or empty sizes no angles are built and no slices are drawn.
		if(sizes!=null&&sizes.length>0){
			this.sizes = sizes;
			clampTotalValue();
			computeAngles();
		}	
		// The radius of 100 holds only until onMeasure recomputes it from the view's size.
		this.radius = 100;
		this.strokeWidth = 0;
		this.strokeColor = strokeColor;
		this.separateDistance = 0.0f;
	}

	/**
	 * Highlights the item at the given position.
	 * 
	 * @param position
	 *            position of the item.
	 */
	public void selectItem(int position, boolean fromUser, boolean notifyListeners) {
		// Requires values and angles to be initialized
		if (values != null && position < values.length && position >= 0) {
			selectedItem = position;

			if (direction == NO_DIRECTION) {
				animating = false;
				invalidate();
			} else {
				// Centre angles up to 180 give a negative turn and larger ones a positive turn, so
				// the slice turns the shorter way round.
				targetRotation = getCenterRotation(position);

				if (fromUser) {
					// Starts from 0 because startAngles already include every earlier turn.
					currentRotation = 0;

					if (targetRotation > 0) {
						rotatingForward = true;
					} else {
						rotatingForward = false;
					}

					animating = true;
				} else {
					currentRotation = targetRotation;
				}

				// A non-user selection is applied here too: the first tick moves one step past the
				// target, passes the end test and folds the turn in at once.
				handler.postDelayed(this, 1);
			}

			// The step count uses the rotation this selection animates, after targetRotation
			// changes.
			if (notifyListeners) {
				notifyItemSelected(position, colors[position],
						values[position], percentages[position],
						isLastItemSeparated(position),
						toAnimationSteps(Math.abs(targetRotation - currentRotation)));
			}
		}
	}

	public int getShowItem() {
		return selectedItem;
	}

	private Canvas canvas;

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.canvas == null) {
			this.canvas = canvas;
		}

		float halfSize = radius + strokeWidth;
		// center point
		float centerX = halfSize + separateDistance;
		float centerY = halfSize + separateDistance;

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Draw stroke
		if (strokeWidth != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(strokeColor));
			paint.setStrokeWidth(strokeWidth);

			canvas.drawCircle(centerX, centerY, halfSize, paint);
		}

		if (sweepAngles != null && startAngles != null) {
			float leftTop = separateDistance;
			float rigthBottom = ((radius + strokeWidth) * 2 + separateDistance);

			canvas.rotate(currentRotation, centerX, centerY);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);
			
			
			RectF rect = new RectF(leftTop,leftTop,rigthBottom,rigthBottom); 

			for (int i = 0; i < sweepAngles.length; i++) {
				// Only the selected slice, once still, gets a box stretched by separateDistance on
				// the direction side; NO_DIRECTION matches no case, so that slice keeps the plain
				// box.
				if (selectedItem == i && !animating) {
					logger.verbose("draw last  separateDistence=" + separateDistance);
					switch (direction) {
					case DIRECTION_RIGHT:
						rect = new RectF(leftTop,leftTop,rigthBottom+separateDistance,rigthBottom); 
						break;
					case DIRECTION_DOWN:
						rect = new RectF(leftTop,leftTop,rigthBottom,rigthBottom+separateDistance); 
						break;
					case DIRECTION_LEFT:
						rect = new RectF(leftTop-separateDistance,leftTop,rigthBottom,rigthBottom); 
						break;
					case DIRECTION_UP:
						rect = new RectF(leftTop,leftTop-separateDistance,rigthBottom,rigthBottom); 
						break;
					}
				} else {
					logger.verbose("leftTop="+leftTop+"   rigthBottom="+rigthBottom);
					rect = new RectF(leftTop,leftTop,rigthBottom,rigthBottom); 
				}

				// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
				paint.setColor(Color.parseColor(colors[i]));
				canvas.drawArc(rect, startAngles[i], sweepAngles[i], true, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!animating && values != null && values.length > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX();
				float y = event.getY();
				float radius_total = this.radius + this.strokeWidth;
				// Point-in-circle test with the circle centred at (r, r), where r is radius plus
				// stroke. Example: r = 100 and a touch at (150, 100) gives 2500 - 10000 < 0, so
				// the touch is inside.
				if (((x - radius_total) * (x - radius_total)
						+ (y - radius_total) * (y - radius_total) - radius_total
							* radius_total) <= 0) {
					// angleOf returns degrees measured clockwise from the positive x axis, the
					// same convention drawArc uses, so the result can be matched against
					// startAngles.
					int index = indexAtAngle(angleOf(radius_total, radius_total,x, y));
					selectItem(index, true, true);
					return true;
				}
			}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending run() tick so no rotation step runs after the view leaves the window.
		handler.removeCallbacks(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		boolean isHeightSmaller = false;
		if (height < width) {
			isHeightSmaller = true;
		}

		// The radius comes from the smaller spec side minus that axis's padding and the stroke,
		// halved by integer division. Example: 400x300 spec, 10 top and 10 bottom padding, stroke
		// 0: (300 - 20) / 2 = 140, and the view measures 300x300.
		radius = ((isHeightSmaller ? height
				- (getPaddingTop() + getPaddingBottom()) : width
				- (getPaddingLeft() + getPaddingRight()))
				- (int) strokeWidth) / 2;

		if (isHeightSmaller) {
			width = height;
		} else {
			height = width;
		}
		setMeasuredDimension(width, height);
		logger.verbose("setMeasuredDimension : radius = " + radius);
		logger.verbose("setMeasuredDimension : separateDistence = " + separateDistance);
		logger.verbose("setMeasuredDimension : strokeWidth = " + strokeWidth);
	}

	@Override
	public void run() {
		if (rotatingForward) {
			currentRotation += animationStep;
			invalidate();

			// The next tick is posted before the end test so that removeCallbacks can cancel it
			// when the target is reached.
			handler.postDelayed(this, ANIMATION_DELAY);

			// Example: target 120, step 50: ticks reach 50, 100 and 150. The last one passes the
			// test, so the rotation resets to 0 and 120 is added to every start angle, and the
			// redraw this tick scheduled sees that final state.
			if (currentRotation - targetRotation >= 0) {
				currentRotation = 0;
				handler.removeCallbacks(this);
				shiftStartAngles(targetRotation);
				animating = false;
			}
		} else {
			currentRotation -= animationStep;
			invalidate();

			handler.postDelayed(this, ANIMATION_DELAY);

			if (currentRotation - targetRotation <= 0) {
				currentRotation = 0;
				handler.removeCallbacks(this);
				shiftStartAngles(targetRotation);
				animating = false;
			}
		}
	}

	private void computeAngles() {
		if (sizes != null && sizes.length > 0) {

			values = new float[sizes.length];

			values = sizes;
			
			percentages = new float[values.length];
			startAngles = new float[values.length];
			sweepAngles = new float[values.length];


			for (int i = 0; i < values.length; i++) {
				// Each percentage is the value divided by totalValue, a fraction between 0 and 1
				// when the sizes are non-negative.
				percentages[i] = (float) (values[i] * 1.0 / totalValue * 1.0);
			}

			float currentAngle = 0.0f;

			// Start angles are running sums of the earlier sweeps. Example: 0.25, 0.5, 0.25 gives
			// starts 0, 90, 270 and sweeps 90, 180, 90.
			for (int i = 0; i < percentages.length; i++) {

				if (i == 1) {
					currentAngle = percentages[i - 1] * 360.0f;
				} else if (i > 1) {
					currentAngle += percentages[i - 1] * 360.0f;
				}

				startAngles[i] = currentAngle;
				sweepAngles[i] = percentages[i] * 360.0f;
			}
		}
	}

	private boolean isLastItemSeparated(int index) {
		// True only for the last slice while the sizes sum below totalValue, that is, while part
		// of the circle is left empty.
		return index == values.length - 1
				&& totalValue > getAllSizes();
	}

	private float toAnimationSteps(float rotation) {
		// Example: a 120 degree turn with step 50 gives floor(120 / 50 * 10) = 24. A non-user
		// selection passes 0, because currentRotation already equals the target.
		return (int) Math.floor(rotation / animationStep * ANIMATION_DELAY);
	}

	private float angleOf(float centerX, float centerY, float pointX,
			float pointY) {
		float xx = pointX - centerX;
		float yy = (pointY - centerY) * -1;
		double distance = Math.sqrt(xx * xx + yy * yy);

		double value = yy / distance;

		double rad = 0;

		if (xx > 0) {
			if (yy > 0) {
				rad = Math.asin(value);
			} else {
				// Two PI
				rad = Math.PI * 2 + Math.asin(value);
			}
		} else {
			if (yy > 0) {
				// value for asin is possitive, so this is the PI-alpha region
				rad = Math.PI - Math.asin(value);
			} else {
				rad = Math.PI - Math.asin(value);
			}
		}

		// rad is the counter-clockwise angle, so subtracting its degrees from 360 gives the
		// clockwise one. Example: a touch straight below the centre gives rad 3π/2, that is 270,
		// and returns 90.
		float degs = (float) (360 - rad * 180 / Math.PI % 360);

		return degs;
	}

	private int indexAtAngle(float angle) {
		int index = 0;
		boolean wrapAtZero = false;
		for (int i = 0; i < startAngles.length; i++) {
			if (i != startAngles.length - 1) {
				// Besides a plain range hit, this catches a slice whose range crosses 360 after
				// shifting: when the next slice starts at 0 it checks up to 360, and otherwise it
				// tests the angle plus 360.
				if ((angle >= startAngles[i] && angle < (startAngles[i] + sweepAngles[i]))
						|| (startAngles[i + 1] == 0
								? angle >= startAngles[i] && angle < 360
								: (angle + 360) > startAngles[i] && (angle + 360) < (startAngles[i]
								+ sweepAngles[i]))) {
					index = i;
					break;
				}
			} else {
				// Only reached when no earlier slice matched; the last slice is chosen unless the
				// start angles are out of monotonic order, in which case findWrapIndex decides.
				if (angle > startAngles[startAngles.length - 1]
						&& angle < startAngles[0]) {
					index = values.length - 1;
				}else if (isAscending(startAngles) || isDescending(startAngles)) {
					index = values.length - 1;
				} else {
					wrapAtZero = true;
				}
			}
		}
		if (wrapAtZero) {
			index = findWrapIndex(startAngles);
		}
		return index;
	}

	private float getCenterRotation(int index) {
		float startAngle = startAngles[index];
		// Adding the direction offset and negating moves the centre to the direction's angle.
		// Example: DIRECTION_DOWN, start 0, sweep 60: 30 + 270 = 300 gives 60, and turning 60
		// clockwise brings the centre from 30 to 90, straight down.
		float angle = startAngles[index] + sweepAngles[index] / 2
				+ getRotateWhereAngle();
		if (angle >= 360) {
			angle -= 360;
		}
		if (angle <= 180) {
			return -angle;
		} else {
			return 360 - angle;
		}
	}

	/**
	 * Strict comparison: equal neighbours fail the test, and a one-element array counts as
	 * ascending, as it does for isDescending too.
	 */
	private boolean isAscending(float[] values) {
		boolean weAreAllAscending = true;
		float lastValue = values[0];
		for (int i = 0; i < values.length - 1; i++) {
			weAreAllAscending = (values[i + 1] - lastValue) > 0;
			if (!weAreAllAscending) {
				return weAreAllAscending;
			}
			lastValue = values[i + 1];
		}
		return weAreAllAscending;
	}

	private boolean isDescending(float[] values) {
		boolean weAreAllDescending = true;
		float lastValue = values[0];
		for (int i = 0; i < values.length - 1; i++) {
			weAreAllDescending = (values[i + 1] - lastValue) < 0;
			if (!weAreAllDescending) {
				return weAreAllDescending;
			}
			lastValue = values[i + 1];
		}
		return weAreAllDescending;
	}

	private int findWrapIndex(float[] values) {
		float lastValue = values[0];
		for (int i = 0; i < values.length - 1; i++) {
			if (!((values[i + 1] - lastValue) > 0)) {
				return i;
			}
			lastValue = values[i];
		}
		return 0;
	}

	private void shiftStartAngles(float rotation) {
		for (int i = 0; i < startAngles.length; i++) {
			// Keeps starts within 0 to 360 and leaves sweeps unchanged. Example: 300 + 120 = 420
			// becomes 60, and 10 - 30 = -20 becomes 340; exactly 360 is kept as 360.
			float rotated = startAngles[i] + rotation;
			if (rotated < 0) {
				startAngles[i] = 360 + rotated;
			} else if (rotated > 360) {
				startAngles[i] = rotated - 360;
			} else {
				startAngles[i] = rotated;
			}
		}
	}

	private void clampTotalValue() {
		float total = getAllSizes();
		// Only the array constructor calls this, so the adapter path keeps whatever totalValue
		// already holds.
		if (totalValue < total) {
			totalValue = total;
		}
	}

	private float getAllSizes() {
		float allSizes = 0.0f;

		if (sizes != null && sizes.length > 0) {
			for (float size : sizes) {
				allSizes += size;
			}
		}

		return allSizes;
	}

	private float getRotateWhereAngle() {
		switch (direction) {
		case DIRECTION_RIGHT:
			return 0;
		case DIRECTION_DOWN:
			return 270;
		case DIRECTION_LEFT:
			return 180;
		case DIRECTION_UP:
			return 90;
		default:
			return 0;
		}
	}

	public void setOnItemSelectedListener(OnPieItemSelectedListener listener) {
		// Adds rather than replaces, so a listener added twice is called twice; removal takes out
		// one occurrence.
		listeners.add(listener);
	}

	public void removeOnItemSelectedListener(OnPieItemSelectedListener listener) {
		listeners.remove(listener);
	}

	protected void notifyItemSelected(int index, String color, float value,
			float percent, boolean isLastItemSeparated, float animationSteps) {
		// Runs synchronously inside selectItem, before any rotation tick has run.
		for (OnPieItemSelectedListener listener : listeners) {
			listener.onItemSelected(this, index, color, value, percent,
					isLastItemSeparated, animationSteps);
		}
	}

	class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Each data change reloads sizes and colours, recomputes the angles and redraws;
			// onInvalidated does nothing.
			getAdapterData();
		}

		@Override
		public void onInvalidated() {

		}
	}

	public void setAdapter(PieChartAdapter adapter) {
		// The old adapter's observer is unregistered first, so it no longer reloads this view.
		if (this.adapter != null && adapterObserver != null) {
			this.adapter.unregisterDataSetObserver(adapterObserver);
		}
		this.adapter = adapter;

		// A null adapter only clears the reference; the arrays already loaded stay and are still
		// drawn.
		if (this.adapter != null) {
			getAdapterData();
			adapterObserver = new AdapterDataObserver();
			this.adapter.registerDataSetObserver(adapterObserver);
		}
	}

	private void getAdapterData() {
		getItemInfo();
		computeAngles();
		invalidate();
	}

	private void getItemInfo() {

		int count = adapter.getCount();
		sizes = new float[count];
		colors = new String[count];

		for (int i = 0; i < count; i++) {
			float value = adapter.getItemValue(i);
			// Non-positive values keep size 0 and the default color.
			if (value > 0) {
				sizes[i] = value;
				colors[i] = adapter.getItemColor(i);
			} else {
				colors[i] = DEFAULT_COLOR;
			}
		}
	}
}
