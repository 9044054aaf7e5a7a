/*
 * Serves as the confirm callback of a hint popup. When it is confirmed, it sends GET request 38
 * with the journey id as "jaid", attaches the caller's bundle as extras and sends the reply to the
 * fragment's onResultChanged.
 */
package com.lantavel.tytrip.assistant.journey;

import android.os.Bundle;

import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.util.HintPopup;

import java.util.HashMap;
import java.util.Map;

class DeleteJourneyConfirm implements HintPopup.ResultCallback {

	final TripListFragment fragment;
	final String journeyId;
	final Bundle bundle;
	
	/**
	 * The bundle holds the list position, so the fragment can drop that row and its alarm once the
	 * reply arrives.
	 */
	DeleteJourneyConfirm(TripListFragment fragment, String journeyId, Bundle bundle){
		this.fragment = fragment;
		this.journeyId = journeyId;
		this.bundle = bundle;
	}
	
	@Override
	public void onResult(boolean isReturn) {
		if(isReturn){
			Map<String, String> params = new HashMap<String, String>();
			params.put("jaid", journeyId); // 行程ID
			RequestFactory.newQueryGetRequest(38, "/assistant/v1/deleteUserJoureny", params).setCallback(fragment)
					.setExtras(bundle).execute();
		}
	}

}
