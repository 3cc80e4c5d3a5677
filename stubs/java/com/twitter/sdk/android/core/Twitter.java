/*
 * Stand-in for Twitter Kit (sign-in service, not rebuilt): keeps the configuration it is initialised with.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.debug && config.logger != null) {
            config.logger.d("Twitter", "initialized, consumer key set: "
                    + (config.authConfig != null && config.authConfig.getConsumerKey() != null));
        }
    }
}
