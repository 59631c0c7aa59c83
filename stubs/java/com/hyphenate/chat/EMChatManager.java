/*
 * Stand-in for the Hyphenate chat SDK's chat manager (a messaging server): an in-process relay,
 * not the real SDK.
 * sendMessage posts the delivery to the main looper, because the app's listeners are written for
 * calls from the SDK's own thread (they hand their work on through a Handler) and because the app
 * sets a message's status callback right after sendMessage returns. So a test that sends a message
 * idles the main looper afterwards (shadowOf(getMainLooper()).idle()).
 * A message addressed to the logged-in user goes to every registered listener (all messages are
 * command messages, so onCmdMessageReceived); a message to anyone else is handed off: logged with
 * android.util.Log under the tag "EMChatManager". Either way its status callback gets onSuccess.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMClient client;
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The relay keeps no history, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    public void sendMessage(final EMMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(message);
            }
        });
    }

    private void deliver(EMMessage message) {
        String user = client.getCurrentUser();
        if (user != null && user.equals(message.getTo())) {
            List<EMMessage> messages = Collections.singletonList(message);
            for (EMMessageListener listener : new ArrayList<>(listeners)) {
                listener.onCmdMessageReceived(messages);
            }
        } else {
            Log.i(TAG, "handed off: " + message);
        }
        EMCallBack callback = message.getStatusCallback();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
