/*
 * Holds the SDK's settings in final fields copied once from a Builder; each setter returns the
 * builder so calls can be chained, and build() makes the config.
 */
package com.calbedor.abtest;

import android.content.Context;

/**
 * The A/B-test SDK's settings, made with the Builder.
 */
public class ABTestConfig {

    public final Context context;
    public final String appKey;
    public final boolean isDebug;
    public final IABNetworkClient networkClient;
    public final IABParamsGetter paramsGetter;
    public final IABLogReporterFactory logReporterFactory;

    /**
     * A setting that was never set stays null, or false for isDebug. build() does no checks, so a
     * config may carry null values.
     */
    private ABTestConfig(Builder b) {
        context = b.context;
        appKey = b.appKey;
        isDebug = b.isDebug;
        networkClient = b.networkClient;
        paramsGetter = b.paramsGetter;
        logReporterFactory = b.logReporterFactory;
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private boolean isDebug;
        private IABNetworkClient networkClient;
        private IABParamsGetter paramsGetter;
        private IABLogReporterFactory logReporterFactory;

        /**
         * The context is the only value taken at construction, and it is stored as given.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Builder setNetworkClient(IABNetworkClient client) {
            this.networkClient = client;
            return this;
        }

        public Builder setParamsGetter(IABParamsGetter getter) {
            this.paramsGetter = getter;
            return this;
        }

        public Builder setLogReporterFactory(IABLogReporterFactory factory) {
            this.logReporterFactory = factory;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so changing the builder
         * afterwards does not alter a config already built.
         */
        public ABTestConfig build() {
            return new ABTestConfig(this);
        }
    }
}
