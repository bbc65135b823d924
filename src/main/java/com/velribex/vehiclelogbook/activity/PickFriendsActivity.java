package com.velribex.vehiclelogbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.velribex.vehiclelogbook.R;

/**
 * Shows the Facebook SDK's friend picker. Done stores the selection in FriendPickerApplication
 * and returns RESULT_OK to the caller (MainActivity, request code 100).
 */
public class PickFriendsActivity extends FragmentActivity {

	private FriendPickerFragment friendPickerFragment;

	/**
	 * Puts the picker settings into the intent; they become the fragment's arguments.
	 */
	public static void populateParameters(Intent intent, String userId, boolean multiSelect,
			boolean showTitleBar) {
		intent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, userId);
		intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, multiSelect);
		intent.putExtra(FriendPickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, showTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_friends_activity);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			friendPickerFragment = new FriendPickerFragment(getIntent().getExtras());
			fm.beginTransaction().add(R.id.friend_picker_fragment, friendPickerFragment).commit();
		} else {
			// The fragment manager has already restored the fragment.
			friendPickerFragment = (FriendPickerFragment) fm
					.findFragmentById(R.id.friend_picker_fragment);
		}

		friendPickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
			@Override
			public void onError(PickerFragment<?> fragment, FacebookException error) {
				PickFriendsActivity.this.onError(error);
			}
		});

		friendPickerFragment
				.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
					@Override
					public void onDoneButtonClicked(PickerFragment<?> fragment) {
						FriendPickerApplication application = (FriendPickerApplication) getApplication();
						application.setSelectedUsers(friendPickerFragment.getSelection());
						setResult(RESULT_OK, null);
						finish();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment's views exist once super.onStart has run, so the friends can be loaded.
		try {
			friendPickerFragment.loadData(false);
		} catch (Exception ex) {
			onError(ex);
		}
	}

	private void onError(Exception error) {
		Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
