package com.velribex.vehiclelogbook.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.velribex.vehiclelogbook.R;

/**
 * The rate prompt. Its choices set the preferences MainActivity.showDialogRate reads.
 */
public class DialogHelper {

	/**
	 * Rate opens the app's store page and records it as rated; Remind me later stores the
	 * current time, so the prompt comes back two days later; No thanks records it as rated.
	 */
	public static void showRateDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_rating, null);
		view.findViewById(R.id.btnRate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				SharePreferences.setHaveBeenRate(context, true);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btnRemid).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferences.setTimerStartApp(context, System.currentTimeMillis());
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btnNoThanks).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferences.setHaveBeenRate(context, true);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
