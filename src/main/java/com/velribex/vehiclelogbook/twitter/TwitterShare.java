package com.velribex.vehiclelogbook.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.TwitterInputPostDialog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts a status on Twitter. Without a stored access token the user signs in first in
 * TwitterLoginActivity, started for request code 1; the host activity hands the returned
 * "oauth_verifier" to HandleAfterLogin. Network calls run in AsyncTasks.
 */
public class TwitterShare {

	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/** Twitter redirects here after sign-in; TwitterLoginActivity watches for it. */
	public static final String TWITTER_CALLBACK_URL = "oauth://vehiclelogbook-twitter";

	private static final String KEY_TWITTER_TOKEN = "twitter_oauth_token";
	private static final String KEY_TWITTER_SECRET = "twitter_oauth_token_secret";

	private Activity mActivity;
	private TwitterFactory mFactory;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private String mText;

	public TwitterShare(Activity activity) {
		mActivity = activity;
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		mFactory = new TwitterFactory(builder.build());
	}

	/**
	 * Opens the input dialog with text, or the sign-in screen first when no token is stored.
	 */
	public void ShareTwitter(String text) {
		mText = text;
		if (getAccessToken() != null) {
			showInputDialog();
		} else {
			new RequestTokenTask().execute();
		}
	}

	/**
	 * Trades the verifier from the sign-in screen for an access token, stores it and opens the
	 * input dialog.
	 */
	public void HandleAfterLogin(String verifier) {
		new AccessTokenTask().execute(verifier);
	}

	private AccessToken getAccessToken() {
		SharedPreferences pre = mActivity.getSharedPreferences(SharePreferences.PREFS_NAME, Context.MODE_PRIVATE);
		String token = pre.getString(KEY_TWITTER_TOKEN, null);
		String secret = pre.getString(KEY_TWITTER_SECRET, null);
		if (token == null || secret == null) {
			return null;
		}
		return new AccessToken(token, secret);
	}

	private void showInputDialog() {
		final TwitterInputPostDialog dialog = new TwitterInputPostDialog(mActivity);
		dialog.editTextContent.setText(mText);
		dialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PostTask().execute(dialog.editTextContent.getText().toString());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showToast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	/** Gets a request token and opens the sign-in page for it. */
	private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		private Exception error;

		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				mTwitter = mFactory.getInstance();
				return mTwitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
			} catch (TwitterException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			if (requestToken == null) {
				showToast("Twitter sign-in failed: " + error.getMessage());
				return;
			}
			mRequestToken = requestToken;
			Intent intent = new Intent(mActivity, TwitterLoginActivity.class);
			intent.putExtra(TwitterLoginActivity.EXTRA_AUTH_URL,
					requestToken.getAuthenticationURL());
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/** Gets the access token for the verifier and stores it. */
	private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		private Exception error;

		@Override
		protected AccessToken doInBackground(String... params) {
			try {
				AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, params[0]);
				SharedPreferences.Editor editor = mActivity.getSharedPreferences(
						SharePreferences.PREFS_NAME, Context.MODE_PRIVATE).edit();
				editor.putString(KEY_TWITTER_TOKEN, accessToken.getToken());
				editor.putString(KEY_TWITTER_SECRET, accessToken.getTokenSecret());
				editor.commit();
				return accessToken;
			} catch (TwitterException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken accessToken) {
			if (accessToken == null) {
				showToast("Twitter sign-in failed: " + error.getMessage());
				return;
			}
			showInputDialog();
		}
	}

	/** Posts the text as a status with the stored access token. */
	private class PostTask extends AsyncTask<String, Void, Boolean> {
		private Exception error;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				mFactory.getInstance(getAccessToken()).updateStatus(params[0]);
				return true;
			} catch (TwitterException e) {
				error = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean posted) {
			if (posted) {
				showToast("Posted on Twitter");
			} else {
				showToast("Twitter post failed: " + error.getMessage());
			}
		}
	}
}
