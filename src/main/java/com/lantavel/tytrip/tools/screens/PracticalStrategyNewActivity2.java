package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.ListView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.tools.adapter.StrategyListAdapter;

/**
 * Strategy list screen that also shows the "more" entry. getStrategyAdapter returns the list adapter,
 * which stays null until initViews has run.
 */
public class PracticalStrategyNewActivity2 extends BaseBodyView {

	private ListView listView;
	private StrategyListAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.ac_practical_strategy_new;
	}

	@Override
	public void initViews() {
		setTitleRes(R.string.title_activity_practical_strategy);
		setRightTitleRes(R.string.more);
		listView = (ListView) findView(R.id.lv_ac_practical_strategy_new);

		adapter = new StrategyListAdapter(activityContext);
		listView.setAdapter(adapter);
	}

	public StrategyListAdapter getStrategyAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * The title bar of base_body; its height places the detail screen under it.
	 */
	public View getTitleBar() {
		return findView(R.id.ll_title);
	}
}
