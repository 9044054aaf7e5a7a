/*
 * Shows the user's trip city cards and keeps them current. loadTravelers starts a TravelerTask
 * whose list reaches RefreshHandler, which shows the status "0" cards and, when the message asks
 * for it, sends request 6 for the weather list. A successful request 6 redraws the cards,
 * broadcasts the server time and hands the list to a new TravelerTask. Request 79 only broadcasts
 * the current time, and request 7 reports a swiped card. The parent ToolsPageFragment is called to
 * switch to the empty-trip view, and the receiver registered in onInitPage is unregistered in
 * onBeforeDestroyView.
 */
package com.lantavel.tytrip.tools.accountbook;

import okhttp3.Request;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.task.TravelerTask;
import com.lantavel.tytrip.tools.activity.WeatherListActivity;
import com.lantavel.tytrip.tools.screens.TimezoneListFragment;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.widget.recyclerviewpager.RecyclerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripInfoFragment extends BaseFragment<TimezoneListFragment> implements View.OnClickListener
{
	private TripReceiver tripReceiver;
	private RefreshHandler refreshHandler;
	private TripDao tripDao;
	/**
	 * Guards request 6; it is cleared in onRequestDone, onResultChanged and onErrorChanged.
	 */
	private boolean isRequesting = false;
	private ToolsPageFragment toolsPageFragment;

	@Override
	protected Class<TimezoneListFragment> getPageClass()
	{
		return TimezoneListFragment.class;
	}

	public static TripInfoFragment newInstance()
	{
		return new TripInfoFragment();
	}

	@Override
	protected void onInitPage()
	{
		// The cast requires getParentFragment() to yield a ToolsPageFragment, because later
		// callbacks call back into it.
		toolsPageFragment = (ToolsPageFragment) this.getParentFragment();
		tripDao = new TripDao(appContext);
		refreshHandler = new RefreshHandler(this);

		view.setSwipeListener(new WeatherStatusListener());
		view.setMoreClickListener(new AddCardListener());
		view.setClickListeners(this, R.id.tv_setTrip);

		tripReceiver = new TripReceiver();
		// Listens for the add-journey action on the host activity; the matching unregister is in
		// onBeforeDestroyView.
		IntentFilter wisdomFilter = new IntentFilter(ResourceUtil.getString(appContext, R.string.action_add_Journey));
		host.registerReceiver(tripReceiver, wisdomFilter);
	}

	private TravelerTask travelerTask;
	/**
	 * Does nothing without a logged-in user. isReqNet is given to the task, and RefreshHandler
	 * reads IsGetNet from the message, defaulting to true, to decide whether to send request 6.
	 */
	public void loadTravelers(boolean isReqNet)
	{
		final AddressInfo addressInfo = app.getUserInfo();
		if(addressInfo!=null)
		{
			if(travelerTask!=null)
			{
				travelerTask.cancel();
				travelerTask.interrupt();
				travelerTask = null;
			}
			travelerTask = new TravelerTask(tripDao, refreshHandler);
			travelerTask.beginWithNetFlag(addressInfo.getName(), 0, isReqNet);
		}
	}

	private void updateTravelers(List<Traveler> travelers, boolean loaded)
	{
		// Only status "0" travelers are shown. onItemSwiped sets a card to "1", so it drops out
		// on the next update.
		final List<Traveler> idleList = new ArrayList<Traveler>();
		for (int i = 0; i < travelers.size(); i++)
		{
			Traveler travelerChild = travelers.get(i);
			if ("0".equals(travelerChild.getStatus()))
			{
				idleList.add(travelerChild);
			}
		}
		if(view!=null)
		{
			// The loaded flag is what onStart and onHiddenChanged later read through isLoaded.
			view.getAdapter().setData(idleList,loaded);
		}
	}

	/**
	 * Goes through the parent so the result lands in ToolsPageFragment, which forwards it back to
	 * onActivityResult here.
	 */
	private class AddCardListener implements RecyclerViewPager.OnAddCardListener
	{
		@Override
		public void onAddCard()
		{
			toolsPageFragment.openWeatherList();
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_UPDATED result from the weather list reloads from local data only, without a
		// network request.
		if(requestCode==ToolsPageFragment.REQUEST_WEATHER&&
			resultCode==WeatherListActivity.RESULT_UPDATED)
		{
			loadTravelers(false);
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Acts only when the fragment is shown (hidden is false).
		if(!hidden)
		{
			final AddressInfo addressInfo = app.getUserInfo();
			if(addressInfo==null)
			{
				toolsPageFragment.showEmptyTrip();
			}
			else
			{
				// Level "0" sends the parent to refreshTrip, which shows the empty-trip child. For
				// other levels: with no cards it loads with the network, with unloaded cards it
				// requests weather without the dialog, and otherwise it fetches only the time.
				if("0".equals(addressInfo.getLevel()))
				{
					toolsPageFragment.refreshTrip();
				}
				else
				{
					if(view.getAdapter().getItemCount()<1)
					{
						loadTravelers(true);
					}
					else if(!view.getAdapter().isLoaded())
					{
						requestWeather(false);
					}
					else
						requestNowTime();
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Unlike onHiddenChanged, any level other than "1" fetches only the time, and loaded cards
		// at level "1" trigger nothing.
		final AddressInfo addressInfo = app.getUserInfo();
		if(addressInfo==null)
			toolsPageFragment.showEmptyTrip();
		else if("1".equals(addressInfo.getLevel()))
		{
			if(view.getAdapter().getItemCount()<1)
			{
				loadTravelers(true);
			}
			else if(!view.getAdapter().isLoaded())
			{
				requestWeather(false);
			}
		} else
			requestNowTime();
	}

	@Override
	protected void onBeforeDestroyView()
	{
		// Undoes onInitPage: unregisters the receiver, stops the task and drops queued messages so
		// none reach a torn-down view.
		super.onBeforeDestroyView();

		if (tripReceiver != null)
		{
			host.unregisterReceiver(tripReceiver);
			tripReceiver = null;
		}

		if(travelerTask!=null)
		{
			travelerTask.cancel();
			travelerTask.interrupt();
			travelerTask = null;
		}

		if(refreshHandler!=null)
			refreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Needs a logged-in user, because the anonymous map calls getName on app.getUserInfo() when it
	 * is built; updateTime is sent empty.
	 */
	private void requestWeather(boolean isShowLoading)
	{
		if(!isRequesting)
		{
			isRequesting = true;
			RequestFactory.newPlainGetRequest(6, "/userInfo/v1/getWeather",
												new HashMap<String, String>(0){{
													AddressInfo addressInfo = app.getUserInfo();
													put("userId", addressInfo.getName());
													put("updateTime", "");
													}})
							.setShowLoading(isShowLoading).setCallback(this).execute();
		}
	}

	private void requestNowTime()
	{
		// Request 79 has no parameters and no dialog, and onErrorChanged keeps its errors from
		// reaching super.
		RequestFactory.newPlainGetRequest(79, "/accounts/v1/getNowTime", new HashMap<String, String>(0))
						.setCallback(this).setShowLoading(false).execute();
	}

	@Override
	public void onLoadingChanged(boolean isLoading, int index)
	{
		if(6 == index&&isLoading)
			LoadingDialog.getInstance().show(host, "");
	}

	@Override
	public void onRequestDone(int index)
	{
		// Dismisses the dialog for any index and clears the request-6 guard.
		LoadingDialog.getInstance().dismiss();
		if(6 == index)
		{
			isRequesting=false;
		}
	}

	@Override
	public void onResultChanged(int index, int resultCode, String result, Bundle extras)
	{
		if (index == 6)
		{
			if (200 == resultCode)
			{
				final TypedMap<String,Object>map = JsonHandler.parseWeatherList(result);
				List<Traveler> travelers = (ArrayList<Traveler>) map.get("list");
				final AddressInfo addressInfo = app.getUserInfo();
				// An empty list for a level "0" user hands control to the parent and returns
				// before the reset below; onRequestDone still clears the flag.
				if(CollectionUtils.isEmpty(travelers)&&"0".equals(addressInfo.getLevel()))
				{
					toolsPageFragment.refreshTrip();
					return;
				}

				long millsTime = map.getLong("BeiJingMill");
				// A missing server time (0) falls back to the device clock.
				if(0==millsTime)
				{
					millsTime = System.currentTimeMillis();
				}
				sendTimeBroadcast(millsTime);
				updateTravelers(travelers, true);

				// The fresh list goes to a new TravelerTask, replacing any running one.
				if(travelerTask!=null)
				{
					travelerTask.cancel();
					travelerTask.interrupt();
					travelerTask = null;
				}
				travelerTask = new TravelerTask(tripDao, refreshHandler);
				travelerTask.beginWithTravelers(addressInfo.getName(), 1, travelers);
			} else
			{
				showToast(JsonHandler.parseError(result).getMessage());
			}
			isRequesting = false;
		} else if(7 == index)
		{
			if (200 != resultCode)
			{
				showToast(JsonHandler.parseError(result).getMessage());
			}
		} else if(79==index&&200==resultCode)
		{
			long beijingMill = JsonHandler.parseNowTime(result).getLong("nowTime");
			// Only a positive nowTime is broadcast.
			if (beijingMill > 0)
				sendTimeBroadcast(beijingMill);
		}
	}

	@Override
	public void onErrorChanged(Request request, Response response, Exception ex)
	{
		// The request.tag() value must parse as an int or parseInt throws. Errors for index 79 are
		// not passed to super.
		int code = Integer.parseInt(request.tag().toString());
		if (code != 79)
			super.onErrorChanged(request, response, ex);

		if(6==code)
		{
			isRequesting = false;
		}
	}

	/**方法: 发送当前时间广播<br>
	 * 参数: millsTime 时间戳<br>*/
	private void sendTimeBroadcast(long millsTime)
	{
		// The time travels as the BeiJingMill extra on the clock-update action taken from
		// resources.
		final Intent time = new Intent(ResourceUtil.getString(appContext,R.string.action_default_clockSecondUpdate));
		time.putExtra("BeiJingMill", millsTime);
		host.sendBroadcast(time);
	}

	/**
	 * Static with a WeakReference so queued messages do not keep a destroyed fragment alive.
	 */
	private static class RefreshHandler extends Handler
	{
		private final WeakReference<TripInfoFragment> frgRef;
		public RefreshHandler(TripInfoFragment frg)
		{
			frgRef = new WeakReference<TripInfoFragment>(frg);
		}

		@Override
		public void handleMessage(Message msg)
		{
			TripInfoFragment frg = frgRef.get();
			if(frg==null) return;
			switch (msg.what)
			{
				case 0:
					if(msg.obj instanceof List)
					{
						try
						{
							// An empty list shows the dialog for request 6. A non-empty list is
							// drawn at once with the device time and marked loaded only when no
							// network call follows. For example, IsGetNet false with three
							// travelers draws them as loaded and sends nothing.
							boolean isGetNet = msg.getData().getBoolean("IsGetNet",true);
							List<Traveler> travelers = (List<Traveler>) msg.obj;
							boolean isShowLoading;
							if(CollectionUtils.isEmpty(travelers))
								isShowLoading = true;
							else
							{
								frg.sendTimeBroadcast(System.currentTimeMillis());
								frg.updateTravelers(travelers, !isGetNet);
								isShowLoading = false;
							}
							if(isGetNet)
								frg.requestWeather(isShowLoading);
						} catch (Exception e)
						{
							// Any failure falls back to request 6 with the dialog shown.
							frg.requestWeather(true);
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
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_setTrip:
				if(app.getUserInfo()==null)
					LoginRegistrationActivity.start(getActivity(),true);
				else
				SetTripActivity.launch(activityContext);
				break;
		}
	}

	/**
	 * Swiping hides a card: the server is told, the card is saved locally with status "1" and it
	 * is removed from the adapter.
	 */
	private class WeatherStatusListener implements TimezoneListFragment.PageSelectedListener
	{
		@Override
		public void onItemSwiped(int position)
		{
			Traveler traveler = view.getAdapter().getItemAt(position);
			// The map initializer runs when the request is built, so it sends the card's status
			// from before the setStatus("1") call below.
			RequestFactory.newFormPutRequest(7, "/userInfo/v1/ModifyWeatherStatus",
												new HashMap<String, String>(0){{
													put("status", traveler.getStatus());
													put("statusId", traveler.getRemark());
													}})
							.setCallback(TripInfoFragment.this).setShowLoading(false).execute();
			traveler.setStatus("1");
			tripDao.updateTripCityWeather(app.getUserInfo().getName(),traveler);
			view.getAdapter().removeItem(position);
		}
	}

	private class TripReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// IsResetTrip true clears the cards and shows the empty-trip child; otherwise the
			// parent decides again from the user's level.
			boolean isResetTrip = intent.getBooleanExtra("IsResetTrip", false);
			if(isResetTrip)
			{
				view.getAdapter().clearItems();
				toolsPageFragment.showEmptyTrip();
			}else
				toolsPageFragment.refreshTrip();
		}
	}
}
