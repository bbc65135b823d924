/*
 * Posts an app promotion to the Facebook feed and lets the user pick a friend to post to. The
 * constructor puts a Facebook object in the shared Utility.mFacebook, restores the saved session
 * and registers an auth listener that saves the session after a successful login.
 * postToWallFacebook opens the feed dialog at once when the session is valid; otherwise it runs
 * authorization, whose listener opens the dialog on completion. The hosting activity must pass its
 * onActivityResult to UpdateAfterLogin so that authorization can finish. A friend chosen through
 * PickFriendsActivity is kept in friendId for the session-based postToWall overload.
 */
package com.velribex.vehiclelogbook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.activity.FriendPickerApplication;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.activity.PickFriendsActivity;
import com.velribex.vehiclelogbook.facebook.BaseDialogListener;
import com.velribex.vehiclelogbook.facebook.BaseRequestListener;
import com.velribex.vehiclelogbook.facebook.SessionEvents;
import com.velribex.vehiclelogbook.facebook.SessionStore;
import com.velribex.vehiclelogbook.facebook.Util;
import com.velribex.vehiclelogbook.facebook.Utility;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFacebookHelper {
	private Context mContext;
	private AsyncFacebookRunner mAsyncRunner;
	private boolean authSuccess = false;
	
	/**
	 * Request code and permission list handed to authorize; the array is empty, so the request
	 * names no permissions.
	 */
	private int mActivityCode = 0;
	private String []mPermissions = new String[] {};
	
	// Bien kiem tra post len tuong index =1
	private static Handler mHandler;
	
	/**
	 * Maps each dialog outcome to SessionEvents and reports a user cancel as a login error with a
	 * fixed message.
	 */
	private Facebook.DialogListener dialogListener = new Facebook.DialogListener() {
		@Override
		public void onFacebookError(FacebookError e) {
			SessionEvents.onLoginError(e.getMessage());
		}

		@Override
		public void onError(DialogError e) {
			SessionEvents.onLoginError(e.getMessage());
		}

		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	};
	
	public ShareFacebookHelper(String FacebookID,
			Context mContext) {
		super();
		this.mContext = mContext;
		// Utility.mFacebook is static, so each new helper replaces the Facebook object that every
		// other instance and listener uses.
		Utility.mFacebook = new Facebook(FacebookID);
		mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
		// Loads a session saved earlier by SampleAuthListener, so isSessionValid can be true
		// without a new login.
		SessionStore.restore(Utility.mFacebook,mContext);
		SessionEvents.addAuthListener(new SampleAuthListener());
		
	}
	
	public void postToWallFacebook(Handler handler){
		// mHandler is static, so UpdateStatusListener notifies the handler from the latest call on
		// any instance.
		mHandler = handler;
        if (!Utility.mFacebook.isSessionValid()) {
        	// Requires mContext to be an Activity because of this cast; after login,
        	// LoginDialogListener opens the feed dialog.
        	Utility.mFacebook.authorize((Activity)mContext, mPermissions, mActivityCode, new LoginDialogListener());
        	
        }else{
            postToWall("Demo",
            		mContext.getString(R.string.text_status_using), "",
            		mContext.getString(R.string.text_about_this_app));
        }
	}
	
    /**
     * Takes name and description from the arguments and uses fixed values for the message, link
     * and picture keys.
     */
    private void postToWall(String message, String name, String link, String description) {
        Bundle params = new Bundle();
        params.putString("message", "This is greate app");
        params.putString("name", name);
        params.putString("link", "http://app-maker.example");
        params.putString("picture", "Icon.png");
        params.putString("description", description);
        Utility.mFacebook.dialog(mContext, "feed", params,
                new UpdateStatusListener());
    }
    
    public class UpdateStatusListener extends BaseDialogListener {

        @Override
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            // A post_id marks a published post: message 1 goes to the shared handler and the main
            // activity logs an event. Without one, a toast reports that nothing was posted.
            if (postId != null) {
            	Log.v("NCS","UpdateStatusListener");
            	mHandler.sendEmptyMessage(1);
                MainActivity.getInstance().logEvent();
            } else {
                Toast toast = Toast.makeText(mContext, "No wall post made",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            

        }
        @Override
        public void onFacebookError(FacebookError error) {
            Toast.makeText(mContext, "Facebook Error: " + error.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(DialogError e) {
			
		}
    }
    
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	Log.v("NCS","LoginDialogListener");
            SessionEvents.onLoginSuccess();
            postToWall("Demo",
            		mContext.getString(R.string.text_status_using), "",
            		mContext.getString(R.string.text_about_this_app));
            
        }

        public void onFacebookError(FacebookError error) {
            error.printStackTrace();
        }

		@Override
		public void onError(DialogError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
    }
    
    /**
     * Must be called from the hosting activity's onActivityResult; authorizeCallback completes the
     * login that postToWallFacebook started with authorize.
     */
    public void UpdateAfterLogin (int requestCode, int resultCode, Intent data){
    	Log.v("NCS","UpdateAfterLogin");
        Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    public class SampleDialogListener extends BaseDialogListener {

        @Override
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                // Fetches the new post asynchronously, and WallPostRequestListener parses the
                // response.
                mAsyncRunner.request(postId, new WallPostRequestListener());
            }
            

        }

        @Override
        public void onFacebookError(FacebookError error) {}
        @Override
        public void onError(DialogError e) {}
    }
    
    public class WallPostRequestListener extends BaseRequestListener {

        @Override
        public void onComplete(final String response, final Object state) {
            JSONObject jsonObject;
            String name = "";
            // JSON and Facebook errors are printed and swallowed, so a failed fetch produces no
            // result for any caller.
            try {
                jsonObject = Util.parseJson(response);

                name = jsonObject.getString("message");
               
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FacebookError e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFacebookError(FacebookError error, Object state) {
        	
        }

    }
    
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
        	Log.v("NCS","SampleAuthListener");
        	authSuccess = true;
            // Saving here lets SessionStore.restore in a later constructor reuse this login.
            SessionStore.save(Utility.mFacebook, mContext);
        }
        
        public void onAuthFail(String error) {
            
        }
    }
    
	private String friendId = "";
	
	public void onClickPickFriends() {
		
	    FriendPickerApplication application = (FriendPickerApplication) MainActivity.getInstance()
	            .getApplication();
	    
	    // Clears the earlier selection before the picker starts with request code 100, so
	    // displaySelectedFriends finds nothing old unless a new selection is stored.
	    application.setSelectedUsers(null);
	    Intent intent = new Intent(MainActivity.getInstance(), PickFriendsActivity.class);

	    PickFriendsActivity.populateParameters(intent, null, false, true);

	    MainActivity.getInstance().startActivityForResult(intent, 100);

	}

	/**
	 * Each selected user overwrites friendId in turn, so only the last in iteration order remains;
	 * for example, ids 11 then 22 leave 22. A null or empty selection resets it to the empty
	 * string.
	 */
	public void displaySelectedFriends(int resultCode) {
	    FriendPickerApplication application = (FriendPickerApplication) MainActivity.getInstance()
	            .getApplication();

	    Collection<GraphUser> selection = application.getSelectedUsers();
	    if (selection != null && selection.size() > 0) {
	        ArrayList<String> names = new ArrayList<String>();
	        
	        // This local list shadows the field, so the field changes only through setFriendId.
	        ArrayList<String> friendId = new ArrayList<String>();
	        for (GraphUser user : selection) {
	            names.add(user.getName());
	            friendId.add(user.getId());
	            setFriendId(user.getId());
	        }
	        String joinedNames = TextUtils.join(", ", names);
	    } else {
	    	setFriendId("");
	    }
	}

	/**
	 * Posts through a WebDialog to the feed of the friend id given, not the stored field. Nothing
	 * happens unless the active Session exists and is not closed.
	 */
	public void postToWall(String message, String name, String link, String description,String friendId) {
	    // Only post with an open session
	    Session currentSession = Session.getActiveSession();
	    if (currentSession != null && !currentSession.isClosed()) {
	        Bundle postParams = new Bundle();
	        postParams.putString("message", message);
	        postParams.putString("name", name);
	        postParams.putString("link", "http://app-maker.example");
	        postParams.putString("picture", "Icon.png");
	        postParams.putString("description", description);

	        WebDialog feedDialog = (
	            new WebDialog.FeedDialogBuilder(mContext,
	                Session.getActiveSession(),
	                postParams))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	           public void onComplete(Bundle values, FacebookException error) {
	            if (values != null) {
	                values.getString("post_id");
	            }
	        }
	        })
	        .setTo(friendId)
	        .build();
	        feedDialog.show();
	    }
	}
	
	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	
	public void resetFriendId(){
		friendId = "";
	}
	
}
