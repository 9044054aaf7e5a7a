/*
 * Handles retry messages for LocationService: a message carrying coordinates resends the city
 * request, one without them re-registers the network and GPS listeners.
 */
package com.lantavel.tytrip.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	
	final LocationService service;
	
	LocationHandler(LocationService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// Only when both values fall back to the default is the message treated as
		// coordinate-free.
		double longitude = bundle.getDouble("longitude", 1024);
		double latitude = bundle.getDouble("latitude", 1024);
		// 1024 marks a message without coordinates
		if(longitude==1024&&latitude==1024){
			service.requestNetworkUpdates();
			service.requestGpsUpdates();
		}else{
			service.requestCityByCoordinate(longitude, latitude);
		}
	}
	
}
