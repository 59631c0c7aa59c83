/*
 * Callback interface with a single method, Receiveduser, which takes no arguments and returns
 * nothing.
 */
package com.mirelix.linboard.MainMessage;

public interface ReceivedUserListener {
    public void Receiveduser();
}
