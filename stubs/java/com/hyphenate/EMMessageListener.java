/*
 * Stand-in for the Hyphenate chat SDK's EMMessageListener: what the relay (EMChatManager) calls
 * for a message addressed to the logged-in user. Part of the in-process chat relay in stubs/, not
 * the real SDK.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
