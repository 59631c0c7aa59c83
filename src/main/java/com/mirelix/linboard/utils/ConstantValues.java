/*
 * Holds a single bundle key string naming the saved app-state entry.
 */
package com.mirelix.linboard.utils;

public class ConstantValues {

    public static final String BUNDLE_APP_STATE = "APP_STATE";

}
