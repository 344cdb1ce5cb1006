/*
 * Shows the splash layout with a 1.5-second fade from 40% to full opacity. When the animation
 * ends, it opens Activity_Login and finishes itself, so Back does not return to the splash.
 */
package com.zenverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.beltaro.R;

public class SplashActivity extends BaseActivity {
	private RelativeLayout rl_splash_root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		renderSplashScreen();

	}

	private void renderSplashScreen() {
		rl_splash_root = (RelativeLayout) findViewById(R.id.rl_splash_root);
		Animation fadeInAnim = new AlphaAnimation(0.4f, 1.0f);
		fadeInAnim.setDuration(1500);
		fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation is driven only by the animation's end callback, with no separate
				// timer.
				enterLogin();
			}
		});
		rl_splash_root.startAnimation(fadeInAnim);
	}

	protected void enterLogin() {
		Intent intent = new Intent(this, Activity_Login.class);
		startActivity(intent);
		finish();
		// Called right after startActivity and finish so the slide transition replaces the default
		// one.
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
