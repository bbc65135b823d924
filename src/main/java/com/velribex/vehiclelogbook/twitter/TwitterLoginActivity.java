package com.velribex.vehiclelogbook.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velribex.vehiclelogbook.R;

/**
 * Shows Twitter's sign-in page. When Twitter redirects to TwitterShare.TWITTER_CALLBACK_URL, the
 * screen finishes with RESULT_OK and the extra "oauth_verifier", or RESULT_CANCELED when the
 * redirect has no verifier (sign-in refused).
 */
public class TwitterLoginActivity extends Activity {

	public static final String EXTRA_AUTH_URL = "auth_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);

		WebView webView = (WebView) findViewById(R.id.webtwitterlogin);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(TwitterShare.TWITTER_CALLBACK_URL)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					Intent data = new Intent();
					data.putExtra("oauth_verifier", verifier);
					setResult(verifier != null ? RESULT_OK : RESULT_CANCELED, data);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(EXTRA_AUTH_URL));
	}
}
