package com.dranenex.barcode.generation.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.loginAndVip.model.User;
import com.dranenex.barcode.generation.loginAndVip.model.UserEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept as JSON in the "UserSession" preferences. Every change posts a
 * UserEvent so open screens can refresh their login and VIP state.
 */
public class UserSession {

    private static final String PREFS_NAME = "UserSession";
    private static final String KEY_USER = "user";

    private static UserSession instance;

    private final Gson gson = new Gson();
    private User user;

    private UserSession() {
        user = readUser();
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private User readUser() {
        String json = prefs().getString(KEY_USER, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, User.class);
    }

    private void writeUser(User newUser) {
        user = newUser;
        prefs().edit().putString(KEY_USER, newUser == null ? null : gson.toJson(newUser)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    /** Null when nobody is signed in. */
    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.getIsVip() == 1;
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public String getUserId() {
        return user == null ? "" : user.getId();
    }

    public void saveUser(User newUser) {
        writeUser(newUser);
    }

    /** Stores the user the server returned with a changed VIP state. */
    public void updateUser(User newUser) {
        writeUser(newUser);
    }

    /** The server says the membership has ended: the stored user is kept with isVip 0. */
    public void revokeVip() {
        if (user != null) {
            user.setIsVip(0);
            writeUser(user);
        }
    }

    /**
     * Reloads the user saved by an earlier run. With notify true, a UserEvent tells open screens.
     */
    public void restoreUser(boolean notify) {
        user = readUser();
        if (notify) {
            EventBus.getDefault().post(new UserEvent());
        }
    }

    public void loadUser() {
        restoreUser(false);
    }

    public String getVipTypeLabel() {
        return "VIP会员";
    }

    public String getVipExpiryText() {
        return "会员权益生效中";
    }
}
