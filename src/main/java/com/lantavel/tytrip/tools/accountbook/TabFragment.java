/*
 * Shows one city's weather page from a Traveler passed in through the arguments. onInitPage loads
 * the images and starts a RecordTask with the city id and weatherHandler. WeatherHandler receives
 * a WeatherDetail as message 0, applies it, and then asks the server for fresh detail as request
 * 11. onResultChanged applies that result and hands it to a new RecordTask through
 * beginWithRecord. applyWeather is the single point that updates the view and the stored
 * weatherDetail, and buildChartData turns the week's high and low temperatures into chart
 * coordinates. recordTask, weatherDetail and isDetailRequesting are shared by these paths, and
 * onBeforeDestroyView stops them all.
 */
package com.lantavel.tytrip.tools.accountbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.NamedValue;
import com.lantavel.tytrip.model.RouteSegment;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.model.WeatherDetail;
import com.lantavel.tytrip.task.RecordTask;
import com.lantavel.tytrip.tools.screens.WeatherDetailFragment;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.DisplayUtils;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * getPageClass returns WeatherDetailFragment, which is the class whose setters this fragment calls
 * through view.
 */
public class TabFragment extends BaseFragment<WeatherDetailFragment>
{
	/**
	 * Created in onInitPage and passed to every RecordTask; its queued messages are dropped in
	 * onBeforeDestroyView.
	 */
	private WeatherHandler weatherHandler;
	private Bundle arguments;
	/**
	 * Key under which newInstance stores the Traveler and onInitPage reads it back.
	 */
	private static final String TRAVELER_KEY = "WeatherImg";
	/**
	 * Holds the last detail passed to applyWeather; loadWeatherDetail re-renders it when the page
	 * becomes visible again.
	 */
	private WeatherDetail weatherDetail;
	/**
	 * Filled in onInitPage from the Traveler: cityId from getContactName, backgroundUrl from
	 * getTitle and iconUrl from getIdCard.
	 */
	private String cityId, backgroundUrl, iconUrl;
	private TripDao tripDao;
	/**
	 * Only one task is tracked; each replacement first cancels and interrupts the previous one.
	 */
	private RecordTask recordTask;
	/**
	 * Keeps a second request 11 from starting while one is in flight.
	 */
	private boolean isDetailRequesting = false;
	/**
	 * The Traveler goes into the arguments bundle as a Serializable, so it is restored with the
	 * fragment.
	 */
	public static TabFragment newInstance(Traveler traveler)
	{
		final Bundle args = new Bundle();
		args.putSerializable(TRAVELER_KEY, traveler);
		final TabFragment fragment = new TabFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private ImageLoader imageLoader;

	@Override
	protected void onInitPage()
	{
		// Requires the arguments set by newInstance; a missing bundle or Traveler throws a
		// NullPointerException here.
		final Traveler traveler = (Traveler) getArguments().getSerializable(TRAVELER_KEY);
		cityId = traveler.getContactName();
		backgroundUrl = traveler.getTitle();
		iconUrl = traveler.getIdCard();
		view.setCurrentWeather(traveler);

		imageLoader = ImageLoader.getInstance();
		// A default drawable is set before the asynchronous load so the background is not blank
		// while the load runs.
		view.getBackgroundView().setBackgroundResource(R.drawable.default_img);
		imageLoader.displayImage(backgroundUrl, view.getBackgroundView(), ImageOptions.defaultOptions().build());
		imageLoader.displayImage(iconUrl, view.getIconView(), ImageOptions.defaultOptions().build());

		tripDao = new TripDao(appContext);
		// The handler must exist before loadWeather, which passes it to the RecordTask.
		weatherHandler = new WeatherHandler(this);
		loadWeather(cityId);
	}

	private void loadWeather(String cityId)
	{
		// Stops any running task first so that only the newest one is tracked.
		if(recordTask!=null)
		{
			recordTask.cancel();
			recordTask.interrupt();
			recordTask = null;
		}
		recordTask = new RecordTask(tripDao, weatherHandler);
		recordTask.begin(cityId, 0);
	}

	/**
	 * Static with a WeakReference so queued messages do not keep a destroyed fragment alive; each
	 * message first checks that the fragment still exists.
	 */
	private static class WeatherHandler extends Handler
	{
		private final WeakReference<TabFragment> frgRef;

		public WeatherHandler(TabFragment frg)
		{
			frgRef = new WeakReference<TabFragment>(frg);
		}

		@Override
		public void handleMessage(Message msg)
		{
			TabFragment frg = frgRef.get();
			if(frg==null) return;
			switch (msg.what)
			{
				case 0:
					// Only message 0 carrying a WeatherDetail is handled; all other messages are
					// ignored.
					if(msg.obj instanceof WeatherDetail)
					{
						try
						{
							WeatherDetail weatherDetail = (WeatherDetail) msg.obj;
							// Applying is skipped when view is null, but the network refresh below
							// still runs if isAdded() and isVisible() hold.
							if(weatherDetail!=null&&frg.view!=null)
							{
								String weatherJson = weatherDetail.getWeatherByWeek();
								// The weekly JSON array is split into day entries (weekDetailList)
								// and temperature pairs (weekTemList).
								final TypedMap<String,Object> map = JsonHandler.parseCityWeatherDetail(new JSONArray(weatherJson));
								frg.applyWeather(weatherDetail,
										map.getList("weekDetailList", NamedValue.class),
										map.getList("weekTemList", RouteSegment.class));
							}

							if(frg.isAdded()&&frg.isVisible())
								frg.requestWeatherDetail(frg.cityId);
						} catch (Exception e)
						{
							// A parse or apply failure still triggers the network refresh, under
							// the same attached-and-visible check.
							if(frg.isAdded()&&frg.isVisible())
								frg.requestWeatherDetail(frg.cityId);
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected Class<WeatherDetailFragment> getPageClass()
	{
		return WeatherDetailFragment.class;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Detail loads only when isVisibleToUser is true and isAdded() holds; every other case clears
		// callbacks.
		if(isVisibleToUser&&isAdded())
		{
			loadWeatherDetail();
		}
		else{
			handleNoWeather();
		}
	}

	/**
	 * Re-renders the stored detail from its weekly JSON and then asks the server every time. On a
	 * JSONException the old view is left as it is and the request still goes out. With no stored
	 * detail, only the request runs.
	 */
	private void loadWeatherDetail()
	{
		if(weatherDetail!=null)
		{
			String weatherJson = weatherDetail.getWeatherByWeek();
			try
			{
				final JSONArray weatherDetailArray = new JSONArray(weatherJson);
				final TypedMap<String,Object> map = JsonHandler.parseCityWeatherDetail(weatherDetailArray);
				List<NamedValue> weatherList = map.getList("weekDetailList", NamedValue.class);
				List<RouteSegment> temList = map.getList("weekTemList", RouteSegment.class);
				applyWeather(weatherDetail, weatherList, temList);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		requestWeatherDetail(cityId);
	}

	private void handleNoWeather()
	{
		clearCallbacks();
	}

	/**
	 * Cancels both image loads, the RecordTask and any queued handler messages so nothing writes
	 * to the view after it is torn down.
	 */
	@Override
	protected void onBeforeDestroyView()
	{
		super.onBeforeDestroyView();
		imageLoader.cancelDisplayTask(view.getBackgroundView());
		imageLoader.cancelDisplayTask(view.getIconView());

		if(recordTask!=null)
		{
			recordTask.cancel();
			recordTask.interrupt();
			recordTask = null;
		}

		if(weatherHandler!=null)
			weatherHandler.removeCallbacksAndMessages(null);
	}

	private void requestWeatherDetail(String cityId)
	{
		// The flag is reset in onResultChanged whenever a result for request 11 arrives.
		if(!isDetailRequesting)
		{
			isDetailRequesting = true;
			// Index 11 is how onLoadingChanged and onResultChanged recognise this call; the
			// anonymous map captures the cityId parameter.
			RequestFactory.newPlainGetRequest(11, "/userInfo/v1/getWeatherDtail",
					new HashMap<String, String>(0){{
						put("cityId",cityId);}})
					.setCallback(this).setShowLoading(false).execute();
		}
	}

	/**
	 * Stores the bean and pushes it and the week list to the view. The chart is drawn only for a
	 * non-empty temperature list, because buildChartData takes the max and min of it.
	 */
	private void applyWeather(WeatherDetail bean, List<NamedValue> weatherList, List<RouteSegment> temList)
	{
		weatherDetail = bean;
		view.setDetailWeather(weatherDetail);
		view.setWeeks(weatherList);
		if(!CollectionUtils.isEmpty(temList))
			buildChartData(temList);
	}

	/**方法: 根据一周最高/最低气温计算折线图坐标<br>*/
	private void buildChartData(List<RouteSegment> temList)
	{
		// Each segment gives a high from buildFieldString and a low from getTo. If the high fails
		// to parse, both values become 0; if only the low fails, only the low becomes 0.
		List<Float> highList = new ArrayList<Float>();
		List<Float> lowList = new ArrayList<Float>();
		for(int i=0,size=temList.size();i<size;i++)
		{
			RouteSegment rs = temList.get(i);
			float high = 0;
			float low;
			try
			{
				high = Float.parseFloat(rs.buildFieldString());
				low = Float.parseFloat(rs.getTo());
			} catch (Exception e)
			{
				logger.error("handlerWeeksWeather", e);
				low = 0;
			}
			highList.add(high);
			lowList.add(low);
		}

		// Collections.max and min throw on an empty list; applyWeather's emptiness check prevents
		// that case.
		float maxY = Collections.max(highList);
		float minY = Collections.min(lowList);
		float contentH = DisplayUtils.dipToPixels(appContext, 130);
		float maxPadding = DisplayUtils.spToPixels(appContext, 10);
		float startY = 0;
		float deltaY = 0;
		// Case where all lows are above zero. With contentH 130 and padding 10 (scale 1), highs up
		// to 30 and lows down to 20 give deltaY (130-30)/10 = 10 px per degree and startY 110.
		// buildPoints then puts 20 at y 120 and 30 at y 20.
		if(minY>0)
		{
			deltaY = (float) Utils.divideDouble(contentH-3*maxPadding,Math.abs(maxY)-Math.abs(minY), 2);
			startY = contentH - 2*maxPadding;
		}else if(maxY<0)
		{
			deltaY = (float) Utils.divideDouble(contentH-4*maxPadding,Math.abs(minY)-Math.abs(maxY), 2);
			startY = 0 + 3*maxPadding;
		}else {
			deltaY = (float) Utils.divideDouble(contentH-3*maxPadding, maxY-minY, 2);
			startY = 2*maxPadding + maxY*deltaY;
		}

		// Points sit a fifth of the screen apart, starting at a tenth. On a 1080 px screen x runs
		// 108, 324, 540, 756, 972, the centres of five equal columns.
		int screenW = DisplayUtils.getScreenWidth(appContext);
		int keyPoints = screenW/5;
		final List<Map<String,Float>> highKtPoints = buildPoints(highList,maxY,minY,startY,deltaY,keyPoints,screenW/10,maxPadding);
		final List<Map<String,Float>> lowKtPoints = buildPoints(lowList,maxY,minY,startY,deltaY,keyPoints,screenW/10,maxPadding);
		view.setChartData(highKtPoints, lowKtPoints);
	}

	/**
	 * Builds one map per temperature with keys Tem, Xpos and Ypos. Ypos uses the same branch test
	 * as buildChartData, so the padding offsets match startY.
	 */
	private List<Map<String,Float>> buildPoints(List<Float> temperatures, float maxY, float minY, float startY,
						float deltaY, int keyPoints, float startX, float padding)
	{
		final List<Map<String,Float>> points = new ArrayList<Map<String,Float>>();
		Float f;
		Map<String,Float> map;
		for(int i=0,size=temperatures.size();i<size;i++)
		{
			f = temperatures.get(i);
			map = new HashMap<String,Float>();
			map.put("Tem", f);
			map.put("Xpos", startX);
			if(minY>0)
				map.put("Ypos", startY-(f-minY)*deltaY+padding);
			else if(maxY<0)
				map.put("Ypos", startY-(f-maxY)*deltaY-padding);
			else
			{
				if(f>0)
					map.put("Ypos", startY-f*deltaY);
				else
					map.put("Ypos", startY-f*deltaY);
			}
			points.add(map);
			startX+=keyPoints;
		}
		return points;
	}

	/**
	 * Only the start of request 11 shows the dialog; onRequestDone dismisses it for any index.
	 */
	@Override
	public void onLoadingChanged(boolean isLoading, int index)
	{
		if(11 == index&&isLoading)
			LoadingDialog.getInstance().show(host, "");
	}

	@Override
	public void onRequestDone(int index)
	{
		LoadingDialog.getInstance().dismiss();
	}

	/**
	 * A 200 result is applied only while the view exists, and then the fresh detail is handed to a
	 * new RecordTask. A non-200 result shows the parsed error message instead.
	 */
	@Override
	public void onResultChanged(int index, int resultCode, String result, Bundle extras)
	{
		if(11 == index)
		{
			isDetailRequesting = false;
			if(200 == resultCode)
			{
				if(view!=null)
				{
					TypedMap<String,Object> map = JsonHandler.parseWeatherDetail(result);
					final WeatherDetail weatherDetail = map.getObject("bean", WeatherDetail.class);
					applyWeather(weatherDetail,
							map.getList("weekDetailList", NamedValue.class),
							map.getList("weekTemList", RouteSegment.class));
					// The previous task is replaced before the fresh detail goes to the new one.
					if(recordTask!=null)
					{
						recordTask.cancel();
						recordTask.interrupt();
						recordTask = null;
					}

					recordTask = new RecordTask(tripDao, weatherHandler);
					recordTask.beginWithRecord(cityId, 1, weatherDetail);
					isDetailRequesting = false;
				}
			}else
			{
				showToast(JsonHandler.parseError(result).getMessage());
			}
		}
	}
}
