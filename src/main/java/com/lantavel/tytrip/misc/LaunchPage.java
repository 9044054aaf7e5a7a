/*
 * Animates the launch logo: it is placed 100 px left of its parent's edge, then slid right by 100
 * px over three seconds to rest at the edge, and SplashAnimationListener receives the animation's
 * events.
 */
package com.lantavel.tytrip.misc;

import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class LaunchPage extends BaseBodyView {
	
	private ImageView logoView;

	@Override
	public void initViews() {
		hideTitleBar();
		logoView = (ImageView) findView(R.id.iv_ac_launch_bg);

		// -1 by -1 means MATCH_PARENT for both width and height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		params.setMargins(-100, 0, 0, 0);
		logoView.setLayoutParams(params);
		
		// 向右平移 100 像素并停留在结束位置
		TranslateAnimation anim = new TranslateAnimation(0, 100, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(3000);
		logoView.startAnimation(anim);
		anim.setAnimationListener(new SplashAnimationListener(this));
	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_launch;
	}

}
