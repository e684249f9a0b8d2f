/*
 * Callback receiving either a response string or a cancellation notice.
 */
package com.pelmevex.appstore.utils;

public interface SdkHttpListener {
    void onResponse(String response);
    void onCancelled();
}
