/*
 * Stand-in for Twitter Kit (sign-in service, not rebuilt): the app's consumer key and secret.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /** The request code sign-in answers come back under in onActivityResult. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    /**
     * A null key or secret is kept here; Twitter Kit's constructor throws IllegalArgumentException
     * for either.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
