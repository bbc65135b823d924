package com.velribex.vehiclelogbook.activity;

import java.util.List;

import android.app.Application;

import com.facebook.model.GraphUser;

/**
 * The app's Application class. It carries the friends chosen in PickFriendsActivity back to
 * ShareFacebookHelper.displaySelectedFriends.
 */
public class FriendPickerApplication extends Application {

	private List<GraphUser> selectedUsers;

	public List<GraphUser> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(List<GraphUser> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
}
