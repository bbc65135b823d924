/*
 * Hosts a journey entry screen: it places a ViewAddNew into main_layout, hides that layout's tab
 * bar and bottom bar, and routes the view's buttons to onClick. The left title button either
 * closes at once or, when its text is not "Cancel", asks for confirmation before deleting the
 * journey. The right button saves only after the view's verify check passes. Every path that
 * finishes sets RESULT_OK with an empty intent, so the caller sees the same result for cancel,
 * delete and save. A static field exposes the live screen to other code.
 */
package com.velribex.vehiclelogbook.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.utils.ShareFacebookHelper;
import com.velribex.vehiclelogbook.view.ViewAddNew;

public class AddNewJourneyActivity extends FragmentActivity implements View.OnClickListener {
	public static ShareFacebookHelper mFacebookShare;
	/**
	 * Set in onCreate, so it points at the activity that last ran onCreate; cleared when that one
	 * is destroyed.
	 */
	public static AddNewJourneyActivity instance;

	Context mContext;
	FrameLayout mainLayout;
	JourneyAdapter journey;
	ViewAddNew viewAddNew;
	public static FriendPickerApplication application;

	Button btnAddNew;
	Button btnExtras, btnLogbook, btnVehicles;

	public static AddNewJourneyActivity getInstance() {
		// Null before any onCreate and after the screen is destroyed.
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;

		// setupView looks up views inside main_layout, so it must run after setContentView.
		setContentView(R.layout.main_layout);
		setupView();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so destroying an older screen doesn't
		// wipe a newer one's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	void setupView() {
		viewAddNew = new ViewAddNew(this);
		mainLayout = (FrameLayout) findViewById(R.id.frameMain);
		mainLayout.addView(viewAddNew);
		// Both buttons report to onClick, which dispatches on the view id.
		viewAddNew.btnDone.setOnClickListener(this);
		viewAddNew.btnTitleLeft.setOnClickListener(this);

		RelativeLayout relativeTabbar = (RelativeLayout) findViewById(R.id.relativeTabbar);
		// This screen shows neither the tab bar nor the bottom bar from main_layout.
		relativeTabbar.setVisibility(View.GONE);

		LinearLayout linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		linearBottom.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// The button's text chooses the path: "Cancel" in any case closes at once, and any
			// other text opens the delete confirmation.
			if (!viewAddNew.btnTitleLeft.getText().toString().equalsIgnoreCase("Cancel")) {
				final Dialog dialog = new Dialog(mContext, R.style.Theme_DialogCustom);
				dialog.setContentView(R.layout.dialog_delete_journey);
				TextView tvMessage = (TextView) dialog.findViewById(R.id.txt_message_delete_journey);
				tvMessage.setText(mContext.getString(R.string.text_delete_journey));
				Button dialogButtonOk = (Button) dialog.findViewById(R.id.btn_oK_delete_journey);
				dialogButtonOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The journey is deleted before the screen finishes, and the result is
						// RESULT_OK, the same as a save.
						viewAddNew.deleteJourney();
						dialog.dismiss();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btn_cancel_delete_journey);
				dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This only closes the dialog; the screen stays open.
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		case R.id.btn_title_right:
			// A failed verify leaves the screen open with nothing saved.
			if (viewAddNew.verify()) {
				viewAddNew.insertJourneyModel();

				// Save
				Intent intentok = new Intent();
				setResult(RESULT_OK, intentok);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
