/*
 * Stand-in for Twitter Kit (sign-in service, not rebuilt): why a sign-in failed.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
