/*
 * Drives the app's sharing buttons end to end under Robolectric. Facebook sign-in and feed dialogs
 * are answered by handing redirect URLs to their WebView clients, and twitter4j's OAuth and status
 * calls go to a local HTTP server that records each request in order. Each test opens the Extras
 * screen through extras(), clicks a share button, follows the activities started for result and
 * the dialogs shown, and passes results back with receiveResult. The set-up and tear-down methods
 * reset the SDK's static session, MainActivity's static friend flag and the twitter4j system
 * properties, since all of these outlive a single test. waitFor polls with idle() for work that
 * finishes off the main thread.
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.WebDialog;
import com.sun.net.httpserver.HttpServer;
import com.velribex.vehiclelogbook.activity.FriendPickerApplication;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.activity.PickFriendsActivity;
import com.velribex.vehiclelogbook.twitter.TwitterLoginActivity;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.TwitterInputPostDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Sharing. Facebook's and Twitter's servers are out of reach: the Facebook jobs run through the
 * SDK's own sign-in screen and web dialogs, whose redirects are fed in as the servers would send
 * them; Twitter's answers come from a stub on 127.0.0.1, or a closed port there stands for an
 * unreachable Twitter (twitter4j's documented twitter4j.* system properties point it there).
 */
public class SharingTest extends AppTestBase {
	/**
	 * The order matters: startTwitterStub sets index i to the i-th URL it builds (request token,
	 * access token, authenticate, REST base), and the unreachable-server test sets only index 0;
	 * tear-down clears all four so a later test goes back to twitter4j's defaults.
	 */
	private static final String[] TWITTER_PROPS = { "twitter4j.oauth.requestTokenURL",
			"twitter4j.oauth.accessTokenURL", "twitter4j.oauth.authenticationURL", "twitter4j.restBaseURL" };

	/**
	 * Non-null only in tests that call startTwitterStub.
	 */
	private HttpServer twitter;
	/**
	 * Each request the local server handled, as "path Authorization-header body", in arrival
	 * order. It is copy-on-write because the server's handler thread adds entries while the test
	 * thread reads them. In the full Twitter flow, index 0 is the request-token call, 1 the
	 * access-token call and 2 the status update.
	 */
	private final List<String> twitterCalls = new CopyOnWriteArrayList<String>();

	@Before
	public void setUpSharing() {
		// Granted on install on a device (the manifest asks for it); the SDK's web sign-in checks it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// The SDK keeps its active session (and its stored token) in static state across tests.
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
		// Set to null after closing, so no session is active when the test starts.
		Session.setActiveSession(null);
		// Static, so a friend-button click in one test would otherwise carry into the next.
		MainActivity.isButtonFbFriendClicked = false;
	}

	@After
	public void tearDownSharing() {
		MainActivity.isButtonFbFriendClicked = false;
		if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
		// Without this, twitter4j in a later test would still target this test's port, which is
		// stopped on the next line.
		for (String p : TWITTER_PROPS) System.clearProperty(p);
		// A delay of 0 stops the server at once, without waiting for exchanges still in progress.
		if (twitter != null) twitter.stop(0);
	}

	// ---- Share on Facebook ----

	@Test
	public void shareOnFacebook_signsInThenPostsToWallAndStoresShareTime() {
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_facebook).performClick();
		// No session is open, so the click first starts the SDK sign-in screen; this button uses
		// request code 0, unlike the friend button.
		IntentForResult login = signIn(main);
		assertEquals(0, login.requestCode);

		// Once sign-in returns, the feed dialog opens; the query of its loaded URL shows the new
		// token and the app's description text.
		WebDialog feed = latest(WebDialog.class);
		Uri url = Uri.parse(url(feed));
		assertTrue(url.getPath().endsWith("/dialog/feed"));
		assertEquals("TOKEN1", url.getQueryParameter("access_token"));
		assertEquals(main.getString(R.string.text_about_this_app), url.getQueryParameter("description"));
		// Nothing is stored before a post succeeds; 0 is the value until then.
		assertEquals(0, SharePreferences.getTimerSharefacebook(main));

		// This is read before the redirect, so a time stored while handling the redirect must be
		// at least this value.
		long before = System.currentTimeMillis();
		// A post_id in the success redirect counts as a wall post made.
		redirect(feed, "fbconnect://success?post_id=10_20");
		idle();
		assertTrue(SharePreferences.getTimerSharefacebook(main) >= before);
	}

	@Test
	public void facebook_noPostIdSaysSo_andSignInSurvivesRestart() {
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_facebook).performClick();
		signIn(main);
		// A success redirect without post_id is treated as no post: the app shows a toast and
		// stores no time.
		redirect(latest(WebDialog.class), "fbconnect://success");
		idle();
		assertEquals("No wall post made", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SharePreferences.getTimerSharefacebook(main));

		// The token was stored (SessionStore): after a restart the button opens the feed at once.
		main = extras();
		// Checked before the click, so the dialog found afterwards must come from that click.
		assertNull(latest(WebDialog.class));
		main.findViewById(R.id.btn_share_facebook).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals("TOKEN1", Uri.parse(url(latest(WebDialog.class))).getQueryParameter("access_token"));
	}

	// ---- Share with a Facebook friend ----

	@Test
	public void shareWithFriend_signInPickerThenFeedToThatFriend() throws Exception {
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_facebook_friend).performClick();
		// The friend button signs in with the SDK's default authorize request code, and the
		// session must be open before the picker is started.
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, signIn(main).requestCode);
		assertTrue(Session.getActiveSession().isOpened());

		// The picker is started for result with request code 100 once the session is open.
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		PickFriendsActivity picker = pickFriends(pick);
		assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.friend_picker_fragment)
				instanceof FriendPickerFragment);
		// The friends list cannot load here; the picker says so.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));

		// Done finishes the picker with a result even though no list loaded.
		picker.findViewById(com.facebook.android.R.id.com_facebook_picker_done_button).performClick();
		assertTrue(picker.isFinishing());
		// The person picks one friend (the list cannot load here, so the selection is put in place).
		GraphUser ann = GraphObject.Factory.create(GraphUser.class);
		ann.setId("4242");
		ann.setName("Ann");
		((FriendPickerApplication) main.getApplication()).setSelectedUsers(Collections.singletonList(ann));
		// Delivers the picker's own result code and intent to MainActivity under the original
		// request.
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();

		// The chosen id reaches the static share helper and the feed dialog's to parameter, along
		// with the preset message.
		assertEquals("4242", MainActivity.mFacebookShare.getFriendId());
		Uri url = Uri.parse(url(latest(WebDialog.class)));
		assertTrue(url.getPath().endsWith("/dialog/feed"));
		assertEquals("4242", url.getQueryParameter("to"));
		assertEquals("Message Test", url.getQueryParameter("message"));
	}

	@Test
	public void friend_openSessionGoesStraightToPicker_andEmptySelectionPostsNothing() {
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_facebook_friend).performClick();
		signIn(main);
		// Drains the picker start that follows sign-in, so the next read sees only what the second
		// click starts.
		shadowOf(main).getNextStartedActivityForResult();

		// With the session now open, the click starts the picker directly, without the sign-in
		// screen.
		main.findViewById(R.id.btn_share_facebook_friend).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PickFriendsActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(100, pick.requestCode);
		// The application still holds null, because no picker has finished yet.
		assertNull(((FriendPickerApplication) main.getApplication()).getSelectedUsers());

		PickFriendsActivity picker = pickFriends(pick);
		picker.findViewById(com.facebook.android.R.id.com_facebook_picker_done_button).performClick();
		// Done with nothing picked stores an empty list rather than null.
		assertTrue(((FriendPickerApplication) main.getApplication()).getSelectedUsers().isEmpty());
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		// An empty selection leaves the friend id as the empty string and opens no feed dialog.
		assertEquals("", MainActivity.mFacebookShare.getFriendId());
		assertNull(latest(WebDialog.class));
	}

	// ---- Share on Twitter ----

	@Test
	public void shareOnTwitter_signInVerifierAccessTokenInputDialogPost() throws Exception {
		// Points twitter4j at the local server before the click, so the request-token call lands
		// there.
		startTwitterStub();
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_twitter).performClick();
		// The request token is fetched off the main thread, so the test polls until the sign-in
		// screen has been started for result.
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		assertEquals(TwitterLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		String authUrl = login.intent.getStringExtra(TwitterLoginActivity.EXTRA_AUTH_URL);
		// The auth URL carries RT, the request token the local server returned.
		assertEquals("RT", Uri.parse(authUrl).getQueryParameter("oauth_token"));

		TwitterLoginActivity signIn = Robolectric.buildActivity(TwitterLoginActivity.class, login.intent).setup().get();
		WebView web = signIn.findViewById(R.id.webtwitterlogin);
		assertEquals(authUrl, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"oauth://vehiclelogbook-twitter?oauth_token=RT&oauth_verifier=V1"));
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("V1", shadowOf(signIn).getResultIntent().getStringExtra("oauth_verifier"));

		// Handing the verifier back makes the app exchange RT for an access token; the input
		// dialog only appears after that call returns.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterInputPostDialog);
		// This is the second recorded request, and its line must carry both the request token RT
		// and the verifier V1.
		String accessCall = twitterCalls.get(1);
		assertTrue(accessCall, accessCall.startsWith("/oauth/access_token")
				&& accessCall.contains("oauth_token=\"RT\"") && accessCall.contains("oauth_verifier=V1"));
		TwitterInputPostDialog input = (TwitterInputPostDialog) ShadowDialog.getLatestDialog();
		// The dialog opens prefilled with "Test".
		assertEquals("Test", input.editTextContent.getText().toString());

		input.editTextContent.setText("Driving");
		input.btnOk.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Posted on Twitter", ShadowToast.getTextOfLatestToast());
		// The third request is the status update, signed with access token AT and carrying the
		// edited text.
		String post = twitterCalls.get(2);
		assertTrue(post, post.startsWith("/statuses/update.json") && post.contains("status=Driving")
				&& post.contains("oauth_token=\"AT\""));

		// The access token is stored: the button now opens the input dialog at once.
		input.btnCancel.performClick();
		main.findViewById(R.id.btn_share_twitter).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
		// Still three requests: the stored access token lets the click show a new input dialog
		// without contacting the server.
		assertEquals(3, twitterCalls.size());
	}

	@Test
	public void twitter_unreachableServerSaysSo_andSignInScreenOnlyAnswersTheCallback() throws Exception {
		// Twitter cannot be reached: a closed port on this machine stands for it (no traffic leaves).
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty(TWITTER_PROPS[0], "http://127.0.0.1:" + closed.getLocalPort() + "/oauth/request_token");
		}
		MainActivity main = extras();
		main.findViewById(R.id.btn_share_twitter).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Twitter sign-in failed: "));
		// When the request token cannot be fetched, no sign-in screen is started.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// The sign-in screen is built directly with an auth URL, to check which URLs its client
		// takes over.
		Intent intent = new Intent(main, TwitterLoginActivity.class)
				.putExtra(TwitterLoginActivity.EXTRA_AUTH_URL, "https://api.twitter.com/oauth/authenticate?oauth_token=RT");
		TwitterLoginActivity signIn = Robolectric.buildActivity(TwitterLoginActivity.class, intent).setup().get();
		WebView web = signIn.findViewById(R.id.webtwitterlogin);
		// Ordinary pages are left to the WebView (false), and the screen stays open.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.twitter.com/login"));
		assertFalse(signIn.isFinishing());
		// Sign-in refused: the callback carries no verifier.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oauth://vehiclelogbook-twitter?denied=RT"));
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
	}

	// ---- helpers ----

	private MainActivity extras() {
		MainActivity main = startApp();
		// Drops the record of the splash screen's start, so only what follows is seen.
		while (shadowOf(main).getNextStartedActivityForResult() != null) { }
		// Opens the Extras screen, which holds the share buttons.
		main.findViewById(R.id.btnExtras).performClick();
		return main;
	}

	/** The SDK's sign-in screen, started for result: its web page answers with a token. */
	private IntentForResult signIn(MainActivity main) {
		// Idles first, so the click's queued work gets to start the SDK's LoginActivity.
		idle();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, login.intent);
		// Gives the login screen the app's package as its caller, as a real start for result from
		// the app would.
		shadowOf(c.get()).setCallingPackage(main.getPackageName());
		c.setup();
		idle();
		// The login screen shows the OAuth web dialog; a success redirect with access_token TOKEN1
		// and a 3600 s expiry makes it finish.
		assertTrue(url(latest(WebDialog.class)).contains("/dialog/oauth"));
		redirect(latest(WebDialog.class), "fbconnect://success?access_token=TOKEN1&expires_in=3600");
		assertTrue(c.get().isFinishing());
		// Delivers the login result to MainActivity under the original request, which opens the
		// session.
		shadowOf(main).receiveResult(login.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		idle();
		return login;
	}

	private static PickFriendsActivity pickFriends(IntentForResult pick) {
		return Robolectric.buildActivity(PickFriendsActivity.class, pick.intent).setup().get();
	}

	/**
	 * Walks every dialog shown so far and keeps the last one of the type that is still showing, so
	 * the newest wins; returns null when none is showing, which tests use to check that no dialog
	 * is open.
	 */
	private static <T extends Dialog> T latest(Class<T> type) {
		T found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) found = type.cast(d);
		}
		return found;
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, or null if there
	 * is none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	private static String url(Dialog d) {
		// Fails with a readable message instead of a NullPointerException when no dialog of the
		// type is showing.
		assertNotNull("no web dialog showing", d);
		return shadowOf(webView(d.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/** The page in the dialog redirects to url, as Facebook's server would. */
	private static void redirect(Dialog d, String url) {
		assertNotNull("no web dialog showing", d);
		WebView w = webView(d.getWindow().getDecorView());
		// The assertion checks that the dialog's WebViewClient handled the URL itself instead of
		// leaving it to the WebView.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 20 s, running idle() each round so tasks that background
		// threads post to the main looper get to run; past the limit it fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	private void startTwitterStub() throws Exception {
		twitter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		twitter.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			twitterCalls.add(path + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + body);
			// The reply is chosen by path suffix: request_token and access_token get form-encoded
			// token pairs, and any other path gets a JSON status object, which covers the update
			// call.
			String answer = path.endsWith("request_token") ? "oauth_token=RT&oauth_token_secret=RS&oauth_callback_confirmed=true"
					: path.endsWith("access_token") ? "oauth_token=AT&oauth_token_secret=AS&user_id=7&screen_name=ann"
					: "{\"id\":1,\"text\":\"Driving\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\",\"user\":{\"id\":7}}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The content type follows the reply's first character, so only the JSON reply is
			// labelled as JSON.
			ex.getResponseHeaders().set("Content-Type", answer.startsWith("{") ? "application/json" : "text/plain");
			// The length is given up front; try-with-resources closes the body, which ends the
			// exchange.
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		twitter.start();
		// The base is built from the port actually bound; the REST base ends in "/" so request
		// paths can be appended to it.
		String base = "http://127.0.0.1:" + twitter.getAddress().getPort() + "/";
		String[] urls = { base + "oauth/request_token", base + "oauth/access_token", base + "oauth/authenticate", base };
		// urls and TWITTER_PROPS are in the same order, so index i pairs each property with its
		// URL.
		for (int i = 0; i < urls.length; i++) System.setProperty(TWITTER_PROPS[i], urls[i]);
	}
}
