/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes itself. A delayed
 * handler message performs the hand-off, and onDestroy removes any pending message.
 */
package com.velribex.vehiclelogbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velribex.vehiclelogbook.R;

public class SplashScreenActivity extends Activity {
	static int key_exit = 1;
	Activity mActivity;
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The message is sent with key_exit as its what, and this check gates the hand-off on
			// that field still being 1.
			if (key_exit == 1) {
				openMainActivity();
				mActivity.finish();
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.splashscreen_layout);
		// Posts the hand-off message with key_exit as its what, which is the value onDestroy
		// removes.
		handler.sendEmptyMessageDelayed(key_exit, 2000);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the delay (Back) cancels the hand-off.
		handler.removeMessages(key_exit);
		super.onDestroy();
	}
	
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
}
