/*
 * Forwards each call to the shared DemoDBManager, so every UserDao reads and writes the same
 * store.
 */
package com.valvanor.ccplus.db;

import android.content.Context;

import com.valvanor.ccplus.model.Friend;

import java.util.List;
import java.util.Map;

/**
 * user dao
 */
public class UserDao {
    /**
     * Each construction re-runs init, which rebinds the shared manager to the database of the
     * currently stored username.
     */
    public UserDao(Context context) {
        DemoDBManager.getInstance().init(context);
    }

    public Friend getFriend(String userId) {
        return DemoDBManager.getInstance().getFriend(userId);
    }

    public Map<String, Friend> getAllFriends() {
        return DemoDBManager.getInstance().getAllFriends();
    }

    public void saveFriend(Friend user) {
        DemoDBManager.getInstance().saveFriend(user);
    }

    public void saveFriends(List<Friend> contactList) {
        DemoDBManager.getInstance().saveFriends(contactList);
    }

    public void deleteFriend(String userId) {
        DemoDBManager.getInstance().deleteFriend(userId);
    }
}
