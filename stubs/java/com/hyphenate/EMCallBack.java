/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack: the answer to a login or to a sent message.
 * Part of the in-process chat relay in stubs/, not the real SDK.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
