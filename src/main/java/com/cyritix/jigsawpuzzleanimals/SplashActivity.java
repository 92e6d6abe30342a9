/*
 * Shows the splash layout for one second after each resume, then starts GameActivity and finishes.
 * When showDialogIfNeeded reports a cookie dialog, the launch waits until that dialog closes.
 */
package com.cyritix.jigsawpuzzleanimals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SplashActivity extends Activity {
	/**
	 * Static across instances: true from resume until pause, so an instance created while it is
	 * still true runs the timer's action at once.
	 */
	private static boolean wasShown = false;
	private Handler handler;
	private final long SPLASH_DELAY_TIME = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the handler exists; the runnable does not use the handler.
		if(wasShown){
			timeExpired.run();
		}
		setContentView(R.layout.splash_activity);
		handler = new Handler(Looper.getMainLooper());
	}
	
	private void startGameActivity(){
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		wasShown = true;
		// Cancelled in onPause, so leaving early stops the launch, and the next resume waits the
		// full second again.
		handler.postDelayed(timeExpired, SPLASH_DELAY_TIME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(timeExpired);
		wasShown = false;
	}
	
	Runnable timeExpired = new Runnable() {
		
		@Override
		public void run() {
			// A false return means no dialog was shown, so the game starts at once; otherwise the
			// listener starts it when the dialog closes.
			if(!EUCookieLaw.showDialogIfNeeded(SplashActivity.this, new EUCookieLaw.DialogClosedListener() {
				
				@Override
				public void onDialogClosed() {
					startGameActivity();			
				}
			})){
				startGameActivity();
			}
		}
	};

}
