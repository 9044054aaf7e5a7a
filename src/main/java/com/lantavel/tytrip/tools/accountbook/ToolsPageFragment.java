package com.lantavel.tytrip.tools.accountbook;

import android.content.Intent;
import android.support.v4.c.ae;
import android.support.v4.c.am;
import android.support.v4.c.bd;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.app.BaseFragment;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import com.lantavel.tytrip.tools.activity.EntryVisaHomeActivity;
import com.lantavel.tytrip.tools.activity.MapNavigationNewActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyNewActivity;
import com.lantavel.tytrip.tools.activity.RateCalActivity;
import com.lantavel.tytrip.tools.activity.TranslationActivity;
import com.lantavel.tytrip.tools.activity.VisaInfoActivity;
import com.lantavel.tytrip.tools.activity.WeatherListActivity;
import com.lantavel.tytrip.tools.screens.ToolsFragment;
import com.lantavel.tytrip.util.NetworkDeviceInfo;

import java.util.List;

/**
 * Hosts the tools grid and keeps one child in R.id.fl_tools_trip: an empty-trip view, or trip info
 * when a level "1" address exists.
 */
public class ToolsPageFragment extends BaseFragment<ToolsFragment> implements View.OnClickListener
{
	/**
	 * TripInfoFragment matches this code, with result code 601, to reload travelers without the
	 * network.
	 */
	public static final int REQUEST_WEATHER = 602;

	private am fragmentManager;
	private TripInfoFragment tripInfoFragment;
	private EmptyTripFragment emptyTripFragment;

	/**方法: 刷新旅程界面<br>*/
	public void refreshTrip()
	{
		final AddressInfo addressInfo = app.getAddressInfo();
		// A null address info or any level other than "1" shows the empty trip view.
		if(app.getAddressInfo()==null)
		{
			showEmptyTrip();
		}
		else
		{
			String level = addressInfo.getLevel();
			if("1".equals(level))
			{
				showTripInfo();
			}
			else
			{
				showEmptyTrip();
			}
		}
	}

	/**方法: 显示空旅程界面<br>*/
	public void showEmptyTrip()
	{
		final bd transaction = v().a();
		// The other child is handed to the transaction and its field cleared, so at most one of
		// the two fields is non-null after a swap.
		if(tripInfoFragment != null)
		{
			transaction.a(tripInfoFragment);
			tripInfoFragment = null;
		}
		emptyTripFragment = EmptyTripFragment.newInstance();
		transaction.b(R.id.fl_tools_trip, emptyTripFragment);
		transaction.i();
	}

	/**方法: 显示旅程信息界面<br>*/
	private void showTripInfo()
	{
		final bd transaction = v().a();
		if(emptyTripFragment != null)
		{
			transaction.a(emptyTripFragment);
			emptyTripFragment = null;
		}
		tripInfoFragment = TripInfoFragment.newInstance();
		transaction.b(R.id.fl_tools_trip, tripInfoFragment);
		transaction.i();
	}

	@Override
	protected void initViews()
	{
		// Stored here because a(...) and d(...) below read it to reach every child fragment.
		fragmentManager = v();
		refreshTrip();

		view.setClickListeners(this,	R.id.til_tools_strategy,
										R.id.til_tools_visa,
										R.id.til_tools_calculation,
										R.id.til_tools_translation,
										R.id.til_tools_accounting,
										R.id.til_tools_navigation
								);
	}

	public void openWeatherList()
	{
		WeatherListActivity.startForResult(this, REQUEST_WEATHER);
	}

	@Override
	public void a(int requestCode,int resultCode, Intent data)
	{
		super.a(requestCode, resultCode, data);
		// Only weather results are forwarded to the children; other request codes stop here.
		if(REQUEST_WEATHER==requestCode)
		{
			List<ae> fragments = fragmentManager.g();
			int size = fragments.size();
			for(int i=0;i<size;i++)
			{
				fragments.get(i).a(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void d(boolean isVisible)
	{
		super.d(isVisible);
		List<ae> fragments = fragmentManager.g();
		int size = fragments.size();
		for(int i=0;i<size;i++)
		{
			fragments.get(i).d(isVisible);
		}
	}

	@Override
	protected Class<ToolsFragment> getPageClass()
	{
		return ToolsFragment.class;
	}

	public static ToolsPageFragment newInstance()
	{
		return new ToolsPageFragment();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.til_tools_strategy:
				PracticalStrategyNewActivity.start(r());
				break;
			case R.id.til_tools_visa:
				// Visa details need a level "1" address with a non-empty field string; anything
				// else opens the entry-visa home screen.
				if(app.getAddressInfo()!=null&&"1".equals(app.getAddressInfo().getLevel())
						&&!TextUtils.isEmpty(app.getAddressInfo().buildFieldString()))
				{
					VisaInfoActivity.start(appContext);
				}
				else
				{
					EntryVisaHomeActivity.start(r());
				}
				break;
			case R.id.til_tools_calculation:
				RateCalActivity.start(appContext);
				break;
			case R.id.til_tools_accounting:
				// A null address info sends the user to login or registration first.
				if(app.getAddressInfo()==null)
					LoginRegistrationActivity.start(r(),true);
				else
				AccountBookActivity.start(appContext);
				break;
			case R.id.til_tools_translation:
				TranslationActivity.start(appContext);
				break;
			case R.id.til_tools_navigation:
				// Without a network a toast is shown and the map screen never opens.
				if (!NetworkDeviceInfo.isNetworkAvailable(appContext))
				{
					showToastRes2(R.string.network_no);
					return;
				}
				MapNavigationNewActivity.start(host);
				break;
			case R.id.rl_tools_emptyTrip:
			case R.id.tv_setTrip:
				if(app.getAddressInfo()==null)
					LoginRegistrationActivity.start(r(),true);
				else
					SetTripActivity.launch(appContext);
				break;
				default:
					break;
		}
	}

	@Override
	public void K()
	{
		super.K();
		// Re-evaluates when there is no trip-info child or when D() on it is true.
		if(tripInfoFragment==null||tripInfoFragment.D())
		{
			refreshTrip();
		}
	}
}
