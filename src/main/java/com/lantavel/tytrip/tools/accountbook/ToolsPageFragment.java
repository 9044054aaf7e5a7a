/*
 * Hosts the tools page: a container that shows either a TripInfoFragment or an empty-trip child,
 * plus tiles that start the tool activities. refreshTrip picks the child from the logged-in user's
 * level, and TripInfoFragment calls back into this class to switch. Results for REQUEST_WEATHER
 * and hidden-state changes are passed to every child, because the weather list is opened here on a
 * child's behalf. onInitPage must run first, since it stores the child FragmentManager that those
 * forwards use.
 */
package com.lantavel.tytrip.tools.accountbook;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class ToolsPageFragment extends BaseFragment<ToolsFragment> implements View.OnClickListener
{
	/**
	 * TripInfoFragment matches this code, with result code WeatherListActivity.RESULT_UPDATED, to
	 * reload travelers without the network.
	 */
	public static final int REQUEST_WEATHER = 602;

	private FragmentManager fragmentManager;
	private TripInfoFragment tripInfoFragment;
	/**
	 * Fully qualified because the imported screens ToolsFragment, used as this page's view class,
	 * has the same simple name.
	 */
	private com.lantavel.tytrip.tools.accountbook.ToolsFragment emptyTripFragment;

	/**方法: 刷新旅程界面<br>*/
	public void refreshTrip()
	{
		final AddressInfo addressInfo = app.getUserInfo();
		if(app.getUserInfo()==null)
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
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if(tripInfoFragment != null)
		{
			transaction.remove(tripInfoFragment);
			tripInfoFragment = null;
		}
		emptyTripFragment = com.lantavel.tytrip.tools.accountbook.ToolsFragment.newInstance();
		transaction.replace(R.id.fl_tools_trip, emptyTripFragment);
		transaction.commitAllowingStateLoss();
	}

	/**方法: 显示旅程信息界面<br>*/
	private void showTripInfo()
	{
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if(emptyTripFragment != null)
		{
			transaction.remove(emptyTripFragment);
			emptyTripFragment = null;
		}
		tripInfoFragment = TripInfoFragment.newInstance();
		transaction.replace(R.id.fl_tools_trip, tripInfoFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onInitPage()
	{
		// Stored here because onActivityResult and onHiddenChanged below read it to reach every
		// child fragment.
		fragmentManager = getChildFragmentManager();
		refreshTrip();

		// rl_tools_emptyTrip and tv_setTrip, which onClick also handles, are not registered here.
		view.setClickListeners(this,	R.id.til_tools_strategy,
										R.id.til_tools_visa,
										R.id.til_tools_calculation,
										R.id.til_tools_translation,
										R.id.til_tools_accounting,
										R.id.til_tools_navigation
								);
	}

	/**
	 * Started from this fragment, so the result returns to onActivityResult here rather than to
	 * the child that asked for it.
	 */
	public void openWeatherList()
	{
		WeatherListActivity.startForResult(this, REQUEST_WEATHER);
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUEST_WEATHER==requestCode)
		{
			// Every child receives the result; TripInfoFragment acts only on RESULT_UPDATED.
			List<Fragment> fragments = fragmentManager.getFragments();
			int size = fragments.size();
			for(int i=0;i<size;i++)
			{
				fragments.get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Children are not told on their own when the parent is hidden or shown, so the state is
		// passed down to each one.
		List<Fragment> fragments = fragmentManager.getFragments();
		int size = fragments.size();
		for(int i=0;i<size;i++)
		{
			fragments.get(i).onHiddenChanged(hidden);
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
				PracticalStrategyNewActivity.start(getActivity());
				break;
			case R.id.til_tools_visa:
				// The visa info screen needs a level "1" user with a non-empty buildFieldString;
				// everyone else gets the visa home screen.
				if(app.getUserInfo()!=null&&"1".equals(app.getUserInfo().getLevel())
						&&!TextUtils.isEmpty(app.getUserInfo().buildFieldString()))
				{
					VisaInfoActivity.start(activityContext);
				}
				else
				{
					EntryVisaHomeActivity.start(getActivity());
				}
				break;
			case R.id.til_tools_calculation:
				RateCalActivity.start(activityContext);
				break;
			case R.id.til_tools_accounting:
				// Accounting requires a logged-in user; otherwise the login screen opens.
				if(app.getUserInfo()==null)
					LoginRegistrationActivity.start(getActivity(),true);
				else
				AccountBookActivity.start(activityContext);
				break;
			case R.id.til_tools_translation:
				TranslationActivity.start(activityContext);
				break;
			case R.id.til_tools_navigation:
				// Navigation is blocked with a toast when no network is available.
				if (!NetworkDeviceInfo.isNetworkAvailable(activityContext))
				{
					showToastRes(R.string.network_no);
					return;
				}
				MapNavigationNewActivity.start(host);
				break;
			case R.id.rl_tools_emptyTrip:
			case R.id.tv_setTrip:
				if(app.getUserInfo()==null)
					LoginRegistrationActivity.start(getActivity(),true);
				else
					SetTripActivity.launch(activityContext);
				break;
				default:
					break;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Re-evaluates when there is no trip-info child or when isDetached() on it is true.
		if(tripInfoFragment==null||tripInfoFragment.isDetached())
		{
			refreshTrip();
		}
	}
}
