/*
 * The main screen of the logbook. It stacks five content views in one FrameLayout and shows one at
 * a time through chooseTab, which is driven by the tab buttons, the "bundle_view" intent extra and
 * the back key. onCreate builds the views, picks the starting tab, seeds a default car when none
 * exist, starts in-app billing setup and decides from stored start times whether to offer the rate
 * dialog. Billing callbacks store the premium flag in SharePreferences and then refresh the
 * logbook export button and the extras view. onActivityResult routes each result by request code
 * to the billing helper, the extras view's sign-in handling, a logbook reload or the friend-picker
 * share.
 */
package com.velribex.vehiclelogbook.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.services.WebServicesUlti;
import com.velribex.vehiclelogbook.utils.AlertHelper;
import com.velribex.vehiclelogbook.utils.DialogHelper;
import com.velribex.vehiclelogbook.utils.ShareFacebookHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.vending.utility.IabHelper;
import com.velribex.vehiclelogbook.vending.utility.IabResult;
import com.velribex.vehiclelogbook.vending.utility.Inventory;
import com.velribex.vehiclelogbook.vending.utility.Purchase;
import com.velribex.vehiclelogbook.view.ViewAddNew;
import com.velribex.vehiclelogbook.view.ViewExportJourney;
import com.velribex.vehiclelogbook.view.ViewExtras;
import com.velribex.vehiclelogbook.view.ViewLogbook;
import com.velribex.vehiclelogbook.view.ViewVehicles;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	Button btnLogbook, btnAddNew, btnVehicles, btnExtras;
	public ViewLogbook viewLogbook;
	FrameLayout mainLayout;
	ViewAddNew viewAddNew;
	ViewVehicles viewVehicles;
	ViewExtras viewExtras;
	ViewExportJourney viewExport;

	/**
	 * Holds the last id passed to chooseTab: a tab button id, or 1 for the export view.
	 * onBackPressed reads it.
	 */
	int currentTab;
	Context mContext;

	JourneyAdapter journey;

	/**
	 * Set to the running activity in onCreate, and passed to MicroLogManager calls as their
	 * context.
	 */
	public static MainActivity instance;

	// // ---------------------------------------------Facebook ----------------------------------------
	public static FriendPickerApplication application;
	public static ShareFacebookHelper mFacebookShare;  
	/**
	 * When true, the default branch of onActivityResult forwards one result to the active Session
	 * and then clears the flag.
	 */
	public static boolean isButtonFbFriendClicked = false;


	// -----------------------------------------get premium app ---------------------------------
	static final String SKU_PREMIUM = "0001";
	IabHelper mHelper;
	/**
	 * Written by the billing setup callback and checked before any inventory query is started.
	 */
	boolean isSetupSuccess = true;

	/**
	 * Premium state from the latest inventory query or purchase. Each time it changes, it is also
	 * written to SharePreferences.
	 */
	boolean mIsPremium = false;

	static final String TAG = "MainActivity";

	/**
	 * Returns the activity most recently stored by onCreate.
	 */
	public static MainActivity getInstance() {
		if (instance == null)
			instance = new MainActivity();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		mContext = this;
		// Assigned before the first log call and before setupView, so that callbacks created
		// afterwards can reach this activity through the static field.
		instance = this;
		MicroLogManager.logInfo(instance, "App start up", "");

		// The layout must be set first, because setupView looks up frameMain and the tab buttons
		// with findViewById.
		setContentView(R.layout.main_layout);
		setupView();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// With no extras the logbook tab opens. Otherwise the "bundle_view" int picks the tab. Its
		// default of 0 matches no case in chooseTab, so every content view stays hidden.
		Bundle data = getIntent().getExtras();
		if (data == null) {
			chooseTab(R.id.btnLogbook);
		} else {
			int i = data.getInt("bundle_view", 0);
			chooseTab(i);
		}
		inItData();
		RegisterCheckAppUrchaseItem();

		// A stored first-start time of 0 marks the first launch. That launch records the current
		// time and clears the first-show flag, and later launches go to showDialogRate.
		if (SharePreferences.getTimerFirstStartApp(mContext) == 0) {
			SharePreferences.setTimerFirstStartApp(mContext, new Date().getTime());
			SharePreferences.setFirstShow(mContext, false);
		} else {
			showDialogRate();
		}

	}

	/**
	 * Shows the update notice at most once per install. The stored flag is set right after it is
	 * shown, and a successful premium purchase also sets it.
	 */
	public void showUpdate() {
		if (!SharePreferences.didShowUpdate(mContext)) {
			AlertHelper.showMessageAlert(mContext, getString(R.string.text_update), getString(R.string.update_26));
			SharePreferences.setShowUpdate(mContext);
		}

	}

	public void logEvent() {
		FlurryAgent.logEvent("Share FaceBook");
        Log.v("a", "share 2");
	}

	/**
	 * Runs only while the user has not rated. If a start time is stored, the dialog appears on
	 * every launch once more than two days have passed since it. If no start time is stored, the
	 * first-start time is used with a ten-day limit, and the first-show flag limits that dialog to
	 * one showing. Example: launching 11 days after the first start gives 950400000 ms, which is
	 * more than 864000000, so the dialog shows and the flag is set; the next launch skips it.
	 */
	private void showDialogRate() {
		if (SharePreferences.getHaveBeenRate(mContext) == false) {
			long time = SharePreferences.getTimerStartApp(mContext);
			if (time != 0) {
				Date dateShare = new Date(time);
				Date d = new Date();
				// two days in milliseconds
				if (d.getTime() - dateShare.getTime() > 172800000L) {
					DialogHelper.showRateDialog(mContext);
				}
			} else {
				long dateFirstStartApp = SharePreferences.getTimerFirstStartApp(mContext);
				Date dateShare = new Date(dateFirstStartApp);
				Date d = new Date();
				// ten days in milliseconds
				if (d.getTime() - dateShare.getTime() > 864000000L) {
					if (!SharePreferences.getFirstShow(mContext)) {
						DialogHelper.showRateDialog(mContext);
						SharePreferences.setFirstShow(mContext, true);
					}
				}
			}
		}

	}

	/**
	 * Every content view must be a child of frameMain, because chooseTab hides views by iterating
	 * the children and then re-shows only the chosen one.
	 */
	private void setupView() {
		viewLogbook = new ViewLogbook(this);

		viewAddNew = new ViewAddNew(this);
		viewVehicles = new ViewVehicles(this);
		viewExtras = new ViewExtras(this);
		viewExport = new ViewExportJourney(this);
		mainLayout = (FrameLayout) findViewById(R.id.frameMain);
		mainLayout.addView(viewLogbook);

		mainLayout.addView(viewAddNew);
		mainLayout.addView(viewVehicles);
		mainLayout.addView(viewExtras);
		mainLayout.addView(viewExport);

		btnLogbook = (Button) findViewById(R.id.btnLogbook);
		btnLogbook.setOnClickListener(this);

		btnAddNew = (Button) findViewById(R.id.btnAddNew);
		btnAddNew.setOnClickListener(this);

		btnVehicles = (Button) findViewById(R.id.btnVehicles);
		btnVehicles.setOnClickListener(this);

		btnExtras = (Button) findViewById(R.id.btnExtras);
		btnExtras.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "Destroying helper.");
		// Releases the billing helper before the activity goes away; the field is set to null
		// afterwards.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		FlurryAgent.onEndSession(this);

		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// 1 is the export view
		if (currentTab == 1) {
			// From the export view, Back returns to the Extras tab. On any other tab it asks for
			// confirmation, and only the positive button finishes the activity.
			chooseTab(R.id.btnExtras);
		} else {
			AlertHelper.showMessageAlertWithIcon(mContext, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();

				}
			}, "Exit", mContext.getString(R.string.confirm_exit), mContext.getString(R.string.text_ok), mContext.getString(R.string.text_cancel));
		}

	}

	/**
	 * Choose which Tab you want to choose
	 * 
	 * @param id
	 */
	@SuppressLint("NewApi")
	public void chooseTab(int id) {
		// Hides every child first, so at most one content view is visible when the switch below
		// ends.
		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			mainLayout.getChildAt(i).setVisibility(View.GONE);

		}
		// Both bars are made visible again because the export case hides them.
		RelativeLayout relativeTabbar = (RelativeLayout) findViewById(R.id.relativeTabbar);
		relativeTabbar.setVisibility(View.VISIBLE);
		LinearLayout linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		linearBottom.setVisibility(View.VISIBLE);

		// The btnAddNew case only shows its view and leaves the button backgrounds unchanged.
		// onClick never sends that id here; it opens AddNewJourneyActivity instead.
		switch (id) {
		case R.id.btnLogbook:
			viewLogbook.setVisibility(View.VISIBLE);
			viewLogbook.loadDataToListview(mContext);
			viewLogbook.updateUIExportButton();
			// Called when switching to the logbook tab and when switching to the extras tab.
			ViewVehicles.insertCarWhenMoveOtherTab(mContext);
			setbackgroundSelected(R.id.btnLogbook);
			break;

		case R.id.btnAddNew:
			viewAddNew.setVisibility(View.VISIBLE);
			break;

		case R.id.btnVehicles:
			viewVehicles.setVisibility(View.VISIBLE);
			ViewVehicles.setDataListVehicle(mContext);
			setbackgroundSelected(R.id.btnVehicles);
			break;

		case R.id.btnExtras:
			viewExtras.setVisibility(View.VISIBLE);
			viewExtras.UpdateViewAfterUpgrade();
			ViewVehicles.insertCarWhenMoveOtherTab(mContext);
			setbackgroundSelected(R.id.btnExtras);
			break;

		// The export view takes the whole screen: the tab bar and the bottom bar are hidden for
		// it.
		case 1:
			MicroLogManager.logInfo(instance, "view Export", "show");
			viewExport.setVisibility(View.VISIBLE);
			viewExport.setCurrentDateOnView();
			relativeTabbar.setVisibility(View.GONE);
			linearBottom.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Stored even for an id that matched no case.
		currentTab = id;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogbook:
			chooseTab(v.getId());
			break;
		case R.id.btnAddNew:
			// Sets the static flag and refreshes the car spinner when ViewAddNew asks for a
			// reload, then opens the journey editor with request code 19. On RESULT_OK for code
			// 19, onActivityResult reloads the logbook list.
			ViewAddNew.isFirst = true;
			ViewVehicles.insertCarWhenMoveOtherTab(mContext);
			if (ViewAddNew.reloadComboboxCar()) {
				ViewAddNew.loadArraylistCarModelToSpinnerCar();
			}

			Intent i = new Intent(mContext, AddNewJourneyActivity.class);
			startActivityForResult(i, 19);
			break;
		case R.id.btnVehicles:
			chooseTab(v.getId());
			break;
		case R.id.btnExtras:
			chooseTab(v.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all three tab buttons to their normal drawables, then marks only the chosen one. Any
	 * other id leaves all three unselected.
	 */
	private void setbackgroundSelected(int id) {
		btnLogbook.setBackgroundResource(R.drawable.btn_logbook);
		btnVehicles.setBackgroundResource(R.drawable.btn_vehicle_logbook);
		btnExtras.setBackgroundResource(R.drawable.btn_extras_logbook);
		switch (id) {
		case R.id.btnLogbook:
			btnLogbook.setBackgroundResource(R.drawable.btn_logbook_selected);
			break;
		case R.id.btnVehicles:
			btnVehicles.setBackgroundResource(R.drawable.btn_vehicle_selected_logbook);
			break;
		case R.id.btnExtras:
			btnExtras.setBackgroundResource(R.drawable.btn_extras_selected_logbook);
			break;
		default:
			break;
		}

	}

	private void inItData() {

		// The default car "car 1" is inserted only when getAllCard returns no rows, so existing
		// cars are never duplicated.
		CarAdapter carAdapter = new CarAdapter(mContext);
		ArrayList<CarModel> arrayCarAdapter = new ArrayList<CarModel>(carAdapter.getAllCard());
		CarModel car = new CarModel(1, "car 1", "car 1", "3");
		if (arrayCarAdapter.size() <= 0) {
			carAdapter.insertCarModel(car);
		}
		mFacebookShare = new ShareFacebookHelper("YOUR_FACEBOOK_APP_ID", mContext);

	}

	// --------------------------------------------check item have been purchased------------------------
	public void RegisterCheckAppUrchaseItem() {
		// Create the helper, passing it our context and the public key to verify signatures with

		mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup runs asynchronously. On success it starts the silent startup inventory query. On
		// failure it clears isSetupSuccess, which blocks later inventory queries.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					MicroLogManager.logError(instance, "RegisterCheckAppUrchaseItem: ", "setup fail");
					isSetupSuccess = false;
					return;
				} else {
					isSetupSuccess = true;
					checkItemHaveBeenPurchaseOnStartup();
				}

			}
		});
	}

	/**
	* get result when finish purhase
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10001 goes only to the billing helper. Every other code goes to super, and then
		// codes 1 and 0 with RESULT_OK go to the extras view's sign-in handlers.
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (requestCode == 10001) {
			// Pass on the activity result to the helper for handling
			mHelper.handleActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1 && resultCode == RESULT_OK) {

				// Code 1 reads the "oauth_verifier" extra and passes it to the extras view.
				String oauthVerifier = data.getExtras().getString("oauth_verifier");
				viewExtras.AuthenSuccess(oauthVerifier);
			}
			if (requestCode == 0 && resultCode == RESULT_OK) {
				viewExtras.AuthenFacebookSuccess(requestCode, resultCode, data);
			}
		}

		// This switch runs for every request code, including 10001 and 0, after the branches
		// above.
		switch (requestCode) {
		case 19:
			if (resultCode == RESULT_OK) {
				viewLogbook.loadDataToListview(mContext);
			}
			break;
		case 100:
			// Code 100 comes back from the friend picker. A wall post is made only when a
			// non-empty friend id was picked.
			mFacebookShare.displaySelectedFriends(resultCode);
			String friendId = mFacebookShare.getFriendId();
			if (!"".equals(friendId)) {
				mFacebookShare.postToWall("Message Test", "VehicleLogBook", "Google.com.vn", "Tracking km's spent for work related purposes.", friendId);
			}
			break;

		default:
			// Any other code reaches the active Session only if the friend button flag was set,
			// and the flag is cleared so that only one result is forwarded.
			if (isButtonFbFriendClicked) {
				isButtonFbFriendClicked = false;
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
			break;
		}

	}

	/**
	 * Only writes the message to the error log; nothing is shown to the user.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	/**
	 * Shows a modal dialog with a single OK button that just closes it.
	 */
	void alert(String message) {
		android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	// "Upgrade" button is clicked. show the purchase dialog using
	// Google play
	public void onPurchasedClick(View view) {
		// If the helper is null, this tap only restarts setup and does not launch a purchase, so a
		// later tap is needed. The flow is launched only after setup is done, with request code
		// 10001 to match onActivityResult. Any exception is printed and swallowed.
		MicroLogManager.logInfo(instance, "button Purchase", "Press on");
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		try {
			if (mHelper == null) {
				RegisterCheckAppUrchaseItem();
				MicroLogManager.logError(instance, "mHelper: ", "== null");
			} else {
				MicroLogManager.logInfo(instance, "mHelper: ", "!= null");
				if (mHelper.mSetupDone) {
					MicroLogManager.logInfo(instance, "mHelper: ", "Setup done");
					mHelper.launchPurchaseFlow(this, SKU_PREMIUM, 10001, mPurchaseFinishedListener);
				} else {
					MicroLogManager.logInfo(instance, "mHelper: ", "Setup fail");
					Toast.makeText(mContext,
							"We can\ufffdt process your purchase right now, so please check if you already setup your account in Google Play correctly or send us the error report.",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Used by checkItemHaveBeenPurchase. Unlike the startup listener, it shows an alert on
		// failure and on both successful outcomes, and a premium result also switches to the
		// logbook tab.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				alert(mContext.getResources().getString(R.string.fail_get_query_purchased) + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Do we have the premium upgrade?
			mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
			SharePreferences.setItemHaveBeenPurchased(mContext, mIsPremium);
			SharePreferences.setProVersion(mContext, mIsPremium);
			viewLogbook.updateUIExportButton();
			viewExtras.UpdateViewAfterUpgrade();
			if (mIsPremium) {
				Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
				chooseTab(R.id.btnLogbook);
				alert(mContext.getResources().getString(R.string.query_purchased_success_buy));
			} else {
				alert(mContext.getResources().getString(R.string.query_purchased_success_not_buy));
			}
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");

		}
	};
	IabHelper.QueryInventoryFinishedListener mGotInventoryStartupListener = new IabHelper.QueryInventoryFinishedListener() {
		// Used only at startup. A failed query returns without a message and leaves the stored
		// premium flags as they were.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory statup finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory statup was successful.");

			// Do we have the premium upgrade?
			mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
			SharePreferences.setItemHaveBeenPurchased(mContext, mIsPremium);
			SharePreferences.setProVersion(mContext, mIsPremium);
			viewLogbook.updateUIExportButton();
			viewExtras.UpdateViewAfterUpgrade();
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			// A premium user sees the one-time update notice here.
			if (mIsPremium) {
				showUpdate();
			}

		}
	};

	/**
	 * Answers the user with a toast instead of querying when billing setup failed.
	 */
	public void checkItemHaveBeenPurchase() {
		if (isSetupSuccess) {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} else {
			Toast.makeText(mContext,
					"We can\ufffdt process your purchase right now, so please check if you already setup your account in Google Play correctly or send us the error report.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void checkItemHaveBeenPurchaseOnStartup() {
		if (isSetupSuccess) {
			mHelper.queryInventoryAsync(mGotInventoryStartupListener);
		}
	}

	/**
	 * Only logs the outcome; no state changes here.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

			} else {
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				// 7: item already owned
				if (result.getResponse() == 7) {
					// confirm ownership through the signed inventory before upgrading
					checkItemHaveBeenPurchase();
				}
			} else {
				Log.d(TAG, "Purchase successful.");
				// Only the premium SKU updates state. Marking the update as shown keeps showUpdate
				// from appearing after a purchase.
				if (purchase.getSku().equals(SKU_PREMIUM)) {
					Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
					mIsPremium = true;
					SharePreferences.setItemHaveBeenPurchased(mContext, mIsPremium);
					SharePreferences.setProVersion(mContext, true);
					viewLogbook.updateUIExportButton();
					viewExtras.UpdateViewAfterUpgrade();
					Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
					SharePreferences.setShowUpdate(mContext);
					AlertHelper.showMessageAlert(mContext, "Thank you for your purchase", "Please use the submit error report option in 'Extras' if you have any problems exporting your logs.");
				}

			}

		}
	};

	/**
	 * Fetches a notification code in the background behind a progress dialog. Cancelling the
	 * dialog cancels the task. On completion the dialog is dismissed, and a result of 2 shows an
	 * alert.
	 */
	class GetNotificationTask extends AsyncTask<Void, Void, Integer> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.text_loading), true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancels the task with interruption. AsyncTask then calls onCancelled instead
					// of onPostExecute, so this branch has no post step.
					cancel(true);
				}
			});
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return WebServicesUlti.getNotification(mContext);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();
			switch (result) {
			case 2:
				AlertHelper.showMessageAlert(mContext, "title", "content");
				break;

			default:
				break;
			}
			super.onPostExecute(result);
		}

	}
}
