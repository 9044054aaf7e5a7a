package com.lantavel.tytrip.citylist;

import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.page.IRFragment;

class CountdownHandler extends Handler{
	final RegisterFragment fragment;
	
	CountdownHandler(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		if(fragment.view != null){
			if(-1 != msg.what){
				((IRFragment)fragment.view).setCountdownState(true, msg.what + " s");
			}else{
				((IRFragment)fragment.view).setCountdownState(false, "60 s");
			}
		}
	}
}
