/*
 * Stand-in for the Hyphenate chat SDK's EMMessage: a command message with a receiver, a body and
 * string attributes. Part of the in-process chat relay in stubs/, not the real SDK. A test builds
 * a push the same way the app builds its own: createSendMessage(Type.CMD), setReceipt(the
 * logged-in driver's account id), addBody, setAttribute, then
 * EMClient.getInstance().chatManager().sendMessage(message).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        CMD
    }

    private final Type type;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private String to;
    private EMCmdMessageBody body;
    private EMCallBack statusCallback;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    /**
     * Sets the user the message is addressed to.
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(EMCmdMessageBody body) {
        this.body = body;
    }

    public EMCmdMessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The attribute's value, or defaultValue when it is missing or null.
     */
    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    String getTo() {
        return to;
    }

    EMCallBack getStatusCallback() {
        return statusCallback;
    }

    @Override
    public String toString() {
        return type + " to " + to + " action " + (body == null ? null : body.action()) + " " + attributes;
    }
}
