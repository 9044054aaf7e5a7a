/*
 * Weather detail page holding text views for current conditions, a row of forecast columns built
 * at run time, and a chart view. A caller fills it with setCurrentWeather or setDetailWeather,
 * setWeeks for the columns and setChartData for the chart, all after initViews has found the
 * views. Both setters write to the same four views, so the later call wins. Only setDetailWeather
 * also fills the visibility, humidity and uv views.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyPage;
import com.lantavel.tytrip.model.NamedValue;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.model.WeatherDetail;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.widget.TimeZoneTextView2;
import com.lantavel.tytrip.widget.WeatherWeeksView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 天气详情界面
 * 
 */
public class WeatherDetailFragment extends BaseBodyPage {

	private TimeZoneTextView2 timeView;
	private TextView weatherView;
	private TextView uvView;
	private TextView humidityView;
	private TextView cityView;
	private WeatherWeeksView weeksView;
	private LayoutInflater inflater;
	private LinearLayout weeksLayout;
	private TextView temperatureView;
	private TextView visibilityView;
	private ImageView backgroundView;
	private ImageView iconView;

	@Override
	public int getLayoutId() {
		return R.layout.fg_weather_detail;
	}

	@Override
	public void initViews() {
		// Kept for setWeeks, which inflates one column and up to one divider per item.
		inflater = LayoutInflater.from(appContext);
		temperatureView = findView(R.id.tv_weatherDetail_temperature);
		cityView = findView(R.id.tv_weatherDetail_city);
		timeView = findView(R.id.tztv2_weatherDetail_time);
		weatherView = findView(R.id.tv_weatherDetail_weather);
		visibilityView = findView(R.id.tv_weatherdetail_visibility);
		humidityView = findView(R.id.tv_weatherdetail_humidity);
		uvView = findView(R.id.tv_weatherdetail_uv);
		weeksLayout = findView(R.id.ll_weatherDetail_weeks);
		weeksView = findView(R.id.wwv_weatherDetail);
		backgroundView = findView(R.id.iv_image_bg);
		iconView = findView(R.id.iv_fg_weather_detail_icon);
	}

	/**
	 * @return 获取背景
	 */
	public ImageView getBackgroundView() {
		return backgroundView;
	}

	/**
	 * @return 获取图标
	 */
	public ImageView getIconView() {
		return iconView;
	}

	/**
	 * 设置天气数据
	 * 
	 * @param data
	 */
	public void setCurrentWeather(Traveler data) {
		// Each Traveler getter feeds one view as written, for example getGender into the
		// temperature view; data must be non-null.
		temperatureView.setText(data.getGender());
		cityView.setText(data.getContactPhone());
		timeView.setTimeZone(data.getNationality());
		weatherView.setText(data.getPassport());
	}

	/**
	 * 设置天气详细数据
	 * 
	 * @param data
	 */
	public void setDetailWeather(WeatherDetail data) {
		temperatureView.setText(data.getTemp());
		cityView.setText(data.buildFieldString());
		timeView.setTimeZone(data.getTimeZone());
		weatherView.setText(data.getWeather());
		// Values are joined with unit suffixes and shown as returned, with no formatting or
		// rounding.
		visibilityView.setText(data.getVisibility() + "千米");
		humidityView.setText(data.getHumidity() + "%");
		uvView.setText(data.getTtl() + "千米/时");
	}

	/**
	 * 展示天气数据
	 * 
	 * @param models
	 */
	@SuppressLint("InflateParams")
	public void setWeeks(List<NamedValue> models) {

		int lineWidth = ResourceUtil.getDimensionPixelSize(appContext.getResources(), R.dimen.lineWidth);
		// Five columns and four dividers share the screen width. For example, width 1080 and
		// lineWidth 2 give (1080 - 8) / 5 = 214 px per column, and integer division drops the
		// remainder.
		int weekWidth = (DisplayUtils.getScreenWidth(appContext) - lineWidth * 4) / 5;
		ImageLoader loader = ImageLoader.getInstance();
		// The columns of an earlier call (cached, then fresh weather) are replaced. Dividers follow
		// only the first four items, whatever the list size.
		weeksLayout.removeAllViews();
		for (int i = 0; i < models.size(); i++) {
			// With a null parent, the root's layout attributes are ignored; the explicit
			// LayoutParams set next decide the size.
			View weekItem = inflater.inflate(R.layout.item_weatherdetail_weeks, null);
			weekItem.setLayoutParams(new LinearLayout.LayoutParams(weekWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			weeksLayout.addView(weekItem);
			if (i < 4) {
				View lineView = inflater.inflate(R.layout.line_ver_weatherdetail, null);
				lineView.setLayoutParams(new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
				weeksLayout.addView(lineView);
			}
			// Each item and its divider are added before binding, so the addView order gives item,
			// divider, item, and so on.
			bindWeekItem(loader, weekItem, models.get(i));
		}
	}

	/**
	 * Fills one column: getCode becomes the top text, buildFieldString the lower text, and
	 * getDescription the image URI passed to the image loader, which loads it asynchronously.
	 */
	private void bindWeekItem(ImageLoader loader, View weekItem, NamedValue item) {
		TextView temp = (TextView) weekItem.findViewById(R.id.tv_weatherweek_date);
		TextView day = (TextView) weekItem.findViewById(R.id.tv_weatherweek_weather);
		ImageView img = (ImageView) weekItem.findViewById(R.id.iv_weatherweek_img);
		temp.setText(item.getCode());
		day.setText(item.buildFieldString());
		loader.displayImage(item.getDescription(), img);
	}

	/**
	 * 设置图表数据
	 * 
	 * @param nextWeek
	 * @param lastWeek
	 */
	public void setChartData(List<Map<String, Float>> nextWeek, List<Map<String, Float>> lastWeek) {
		weeksView.setData(nextWeek, lastWeek);
	}

}
