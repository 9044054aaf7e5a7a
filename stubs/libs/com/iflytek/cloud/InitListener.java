package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written from the app's calls: told
 * when a recognizer is ready (code 0) or failed (any other code).
 */
public interface InitListener {
    void onInit(int code);
}
