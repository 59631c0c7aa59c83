/*
 * Stand-in for the Hyphenate chat SDK's EMCmdMessageBody: the action of a command message. Part
 * of the in-process chat relay in stubs/, not the real SDK.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
