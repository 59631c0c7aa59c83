/*
 * Stand-in for the Hyphenate chat SDK's group manager. Part of the in-process chat relay in
 * stubs/, not the real SDK: the relay has no groups, so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
