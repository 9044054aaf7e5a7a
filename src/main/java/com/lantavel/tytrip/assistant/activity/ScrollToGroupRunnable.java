/*
 * Posted to the list once new groups are appended, it moves the expandable list's selection to the
 * stored group after the view has taken in the change.
 */
package com.lantavel.tytrip.assistant.activity;

class ScrollToGroupRunnable implements Runnable {
	
	final TripTimeListActivity activity;
	final int groupPosition;
	
	ScrollToGroupRunnable(TripTimeListActivity activity, int groupPosition) {
		this.activity = activity;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public void run() {
		com.handmark.pulltorefresh.library.AnimatedExpandableListView rv = activity.page.getPullToRefreshList()
				.getRefreshableView();
		rv.setSelectedGroup(groupPosition);
	}

}
