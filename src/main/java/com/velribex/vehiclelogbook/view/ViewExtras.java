/*
 * Builds an extras panel that holds the unit and date-format toggles, sharing, backup, export,
 * rating, log reporting and the upgrade status. The constructor inflates the layout and wires
 * every listener first, then copies the stored preferences onto both toggles. One click handler
 * routes each button by view id, either writing preferences, starting other screens or calling the
 * share helpers. UpdateViewAfterUpgrade switches between the upgrade layout and the pro layout
 * from two stored purchase flags, and runs both at setup and after a resync. The Facebook post
 * handler stores the time of a successful post.
 */
package com.velribex.vehiclelogbook.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.activity.BackupActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.twitter.TwitterShare;
import com.velribex.vehiclelogbook.utils.AlertHelper;
import com.velribex.vehiclelogbook.utils.DialogHelper;
import com.velribex.vehiclelogbook.utils.ShareFacebookHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.TwitterInputPostDialog;

import java.util.Date;

public class ViewExtras extends LinearLayout implements View.OnClickListener {

	private ToggleButton toggleUnitType, toggleDateTimeType;
	private TextView title, tv_proversion;
	private int flatChooseJourneyType = 1;
	private int flatChooseJourneyDateTimeType = 1;
	private Button btnTitleLeft, btnRateme;
	public Button btnTitleRight;
	public LinearLayout linearPurchase;
	private TextView txtTitlePro;
	LinearLayout linearPro, linearAfterPro;
	Button btnBackup, btnExport;
	Button btnFacebook, btnTwitter, btnEmail, btnPurchased, btnReportError;
	private Button btnShareFriendFB;

	TwitterInputPostDialog mInputDialog;
	TwitterShare mTwitterShare;
	ShareFacebookHelper mFacebookShare;
	Activity mContext;

	/**
	 * The order matters: setupView must assign the toggle fields before the two update calls read
	 * and set them.
	 */
	public ViewExtras(Activity context) {
		super(context);
		mContext = context;
		setupView();
		updatePreferencesUnitButton();
		updatePreferencesDateTimeStatus();
	}

	private void setupView() {
		inflate(mContext, R.layout.view_extras, this);
		btnFacebook = (Button) findViewById(R.id.btn_share_facebook);
		btnTwitter = (Button) findViewById(R.id.btn_share_twitter);
		btnEmail = (Button) findViewById(R.id.btn_share_email);
		btnPurchased = (Button) findViewById(R.id.btn_purchased_item);
		btnShareFriendFB = (Button) findViewById(R.id.btn_share_facebook_friend);

		btnRateme = (Button) findViewById(R.id.btn_rate_me);
		btnRateme.setOnClickListener(this);

		// A single typeface loaded from assets is shared by the five share and purchase buttons.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/GOTHIC.TTF");
		btnFacebook.setTypeface(tf);
		btnTwitter.setTypeface(tf);
		btnEmail.setTypeface(tf);
		btnPurchased.setTypeface(tf);
		btnShareFriendFB.setTypeface(tf);

		btnShareFriendFB.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);

		// Both share helpers are created once here and reused by every later click and by the
		// login callbacks below.
		mFacebookShare = new ShareFacebookHelper(
				"YOUR_FACEBOOK_APP_ID", mContext);
		mTwitterShare = new TwitterShare(mContext);
		toggleUnitType = (ToggleButton) findViewById(R.id.toggleUnitType);
		toggleUnitType.setOnClickListener(this);

		toggleDateTimeType = (ToggleButton) findViewById(R.id.toggleDateTimeType);
		toggleDateTimeType.setOnClickListener(this);

		title = (TextView) findViewById(R.id.txt_title);
		title.setText(R.string.text_title);
		tv_proversion = (TextView) findViewById(R.id.tv_have_been_pro);

		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setVisibility(View.INVISIBLE);

		btnTitleRight = (Button) findViewById(R.id.btn_title_right);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText(mContext.getResources().getString(R.string.resyn_button));
		btnTitleRight.setOnClickListener(this);

		linearPurchase = (LinearLayout) findViewById(R.id.linear_purchase);
		txtTitlePro = (TextView) findViewById(R.id.txtTitlePro);

		linearPro = (LinearLayout) findViewById(R.id.linearPro);

		btnReportError = (Button) findViewById(R.id.btn_report_error);
		btnReportError.setOnClickListener(this);
		linearAfterPro = (LinearLayout) findViewById(R.id.linear_after_pro);

		btnBackup = (Button) findViewById(R.id.btn_backup);
		btnBackup.setOnClickListener(this);

		btnExport = (Button) findViewById(R.id.btn_export);
		btnExport.setOnClickListener(this);

		// Hides or shows the upgrade and pro sections before the view is first displayed.
		UpdateViewAfterUpgrade();
		
	}

	@Override
	public void onClick(View v) {
		// ToggleButton flips its checked state before this listener runs, so the toggle cases
		// below save and draw the new state.
		switch (v.getId()) {

		case R.id.btn_title_right:
			MicroLogManager.logInfo(mContext, "button Resynce", "press on");
			((MainActivity)mContext).checkItemHaveBeenPurchase();
			// Redraws the purchase sections from whatever flags are stored after the check above.
			UpdateViewAfterUpgrade();
			break;

		case R.id.btn_backup:

			Intent intent = new Intent(mContext, BackupActivity.class);
			mContext.startActivityForResult(intent,
					19);
			break;

		case R.id.toggleUnitType:
			saveSharedPreferencesUnitStatus();
			changeBackgroundToggleUnitType();
			break;

		case R.id.toggleDateTimeType:
			saveSharedPreferencesDateTimeStatus();
			changeBackgroundToggleDateTimeType();
			break;

		case R.id.btn_share_facebook:
			// The friend-share flag is set false for every share except the friend picker, so
			// MainActivity can tell which Facebook action started.
			MainActivity.isButtonFbFriendClicked = false;
			mFacebookShare.postToWallFacebook(handleFacebookPost);
			break;

		case R.id.btn_export:
			MicroLogManager.logInfo(mContext, "button Export", "Press on");
			MicroLogManager.logInfo(mContext, "Record number",
					"" + MainActivity.getInstance().viewLogbook.logbookTabController.getCount());
			// Switches to tab 1 only when the logbook has records; with a count of 0 the user gets
			// an alert instead.
			if(MainActivity.getInstance().viewLogbook.logbookTabController.getCount() > 0) {
				MainActivity.getInstance().chooseTab(1);
			}
			else {
				AlertHelper.showMessageAlert(mContext, mContext.getResources().getString(R.string.logbook_empty));
			}
		
			break;

		case R.id.btn_share_facebook_friend:
			MainActivity.isButtonFbFriendClicked = true;
			// With no open session, the friend picker runs later from the callback below once
			// login opens a session; otherwise it runs at once.
			if (Session.getActiveSession() == null
					|| Session.getActiveSession().isClosed()) {
				Session.openActiveSession(MainActivity.getInstance(), true,
						call);
			} else {
				MainActivity.mFacebookShare.onClickPickFriends();
			}
			
			break;

		case R.id.btn_share_twitter:
			MainActivity.isButtonFbFriendClicked = false;
			mTwitterShare.ShareTwitter("Test");
			break;

		case R.id.btn_share_email:
			MainActivity.isButtonFbFriendClicked = false;
			sendEmail();
			break;
		case R.id.btn_rate_me:
			DialogHelper.showRateDialog(mContext);
			break;
		case R.id.btn_report_error:
			MicroLogManager.sendFileLog(mContext);
			break;

		default:
			break;
		
			
		}
	}

	/**
	 * Runs on each session state change, but opens the friend picker only when the session is
	 * open, so a failed or cancelled login does nothing.
	 */
	private Session.StatusCallback call = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			if (session.isOpened()) {
				MainActivity.mFacebookShare.onClickPickFriends();
			}
		}

		
	};
	
	/**
	 * Checked shows the kilometres image and unchecked shows miles, matching the 1 and 2 values
	 * written by saveSharedPreferencesUnitStatus.
	 */
	private void changeBackgroundToggleUnitType() {
		if (!toggleUnitType.isChecked()) {
			toggleUnitType
					.setBackgroundResource(R.drawable.btn_miles_extras);
		} else {
			toggleUnitType
					.setBackgroundResource(R.drawable.btn_kilometres_extras);
		}
	}

	/**
	 * Checked shows the date-only image and unchecked shows date and time, matching the stored
	 * values 0 and 1.
	 */
	private void changeBackgroundToggleDateTimeType() {
		if (!toggleDateTimeType.isChecked()) {
			toggleDateTimeType
					.setBackgroundResource(R.drawable.btn_date_time_extras);
		} else {
			toggleDateTimeType
					.setBackgroundResource(R.drawable.btn_date_only_extras);
		}
	}

	public void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String content = "Welcome to Vehiclelogbook";
		// The message/rfc822 type narrows the chooser to email apps; the chooser title is empty.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"VehicleloogBook");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		mContext.startActivity(Intent.createChooser(emailIntent, ""));
	}

	public void updatePreferencesUnitButton() {
		int numUnit = SharePreferences.getUnitStatus(mContext);
		// Only a stored 1 checks the toggle; 2 or any other value leaves it unchecked, shown as
		// miles.
		if (numUnit == 1) {
			toggleUnitType.setChecked(true);
		} else {
			toggleUnitType.setChecked(false);
		}
		changeBackgroundToggleUnitType();
	}

	public void updatePreferencesDateTimeStatus() {
		int numDate = SharePreferences.getDateTimestatus(mContext);
		// The date toggle uses the opposite coding to the unit toggle: a stored 0 means checked,
		// and any other value means unchecked.
		if (numDate == 0) {
			toggleDateTimeType.setChecked(true);
		} else {
			toggleDateTimeType.setChecked(false);
		}
		changeBackgroundToggleDateTimeType();
	}

	public void saveSharedPreferencesUnitStatus() {
		// Checked stores 1 and unchecked stores 2, so a later updatePreferencesUnitButton restores
		// the same state.
		int i = toggleUnitType.isChecked() ? 1 : 2;
		SharePreferences.setUnitstatus(mContext, i);
	}

	public void saveSharedPreferencesDateTimeStatus() {
		// Checked stores 0 and unchecked stores 1, the inverse of the unit toggle's coding.
		int i = toggleDateTimeType.isChecked() ? 0 : 1 ;
		SharePreferences.setDateTimestatus(mContext, i);
	}
	
	/**
	 * Passes the Twitter login result to the helper created in setupView.
	 */
	public void AuthenSuccess(String result) {
		mTwitterShare.HandleAfterLogin(result);
	}

	/**
	 * Passes the Facebook login activity result through, with its request and result codes
	 * unchanged, to the helper.
	 */
	public void AuthenFacebookSuccess(int requestCode, int resultCode,
			Intent data) {
		mFacebookShare.UpdateAfterLogin(requestCode, resultCode, data);
		

	}

	/**
	 * Three states: purchased with pro shows the pro-features layout and hides resync; purchased
	 * without pro shows the purchase and Facebook buttons; not purchased shows the upgrade layout
	 * with resync visible.
	 */
	public void UpdateViewAfterUpgrade() {
		if (SharePreferences.getItemHaveBeenPurchased(mContext)) {
			if (SharePreferences.getProVersion(mContext) == true) {
				txtTitlePro.setText(mContext.getString(R.string.text_pro_features));
				btnTitleRight.setVisibility(View.GONE);
				
				linearPro.setVisibility(View.GONE);
				linearAfterPro.setVisibility(View.VISIBLE);

			} else {
				
				tv_proversion.setVisibility(View.GONE);
				btnPurchased.setVisibility(View.VISIBLE);
				btnFacebook.setVisibility(View.VISIBLE);
				btnTitleRight.setVisibility(View.VISIBLE);
			}
		} else {
			
			txtTitlePro.setText(mContext.getString(R.string.text_upgrade_to_pro));
			btnTitleRight.setVisibility(View.VISIBLE);
			linearPro.setVisibility(View.VISIBLE);
			linearAfterPro.setVisibility(View.GONE);
		}
	}
	
    // Records the time of a successful Facebook wall post
    private final Handler handleFacebookPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           // Only a message with what equal to 1 counts as a successful post; any other message is
           // ignored.
           if (msg.what == 1) {
        	   Log.v("NCS", "handleFacebookPost");
        	   	Date date = new Date();
		 		// Stored as epoch milliseconds.
		 		long currentday = date.getTime();
		 		SharePreferences.setTimerShareFacebook(mContext, currentday); 
				MicroLogManager.logInfo(mContext, "share Facebook", "sucsessful");
        	  
           }
        }
     };
}
