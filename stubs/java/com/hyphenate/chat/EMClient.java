/*
 * Stand-in for the Hyphenate chat SDK's EMClient (a messaging server): the entry point of an
 * in-process relay, not the real SDK. login and logout only keep the current user name; there are
 * no accounts, so any login succeeds. Callbacks are posted to the main looper, as the app expects
 * them to come from another thread than its own (see EMChatManager).
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void login(String userName, String password, final EMCallBack callback) {
        currentUser = userName;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * There is no push token to unbind, so the argument changes nothing.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    String getCurrentUser() {
        return currentUser;
    }
}
