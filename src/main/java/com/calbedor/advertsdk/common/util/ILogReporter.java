package com.calbedor.advertsdk.common.util;

import java.util.Map;

/**
 * The host's hook for reporting a failed ad request to its log system.
 */
public interface ILogReporter {

    void logReport(LogMessage msg);

    class LogMessage {
        public String originalUrl;
        public String requestUrl;
        public Map<String, String> requestHeaders;
        public int responseCode;
        public Map<String, String> responseHeaders;
        public String responseContent;
        public int errorType;
        public int subErrorType;
        public String errorMessage;
        public String extraInfo;
    }
}
