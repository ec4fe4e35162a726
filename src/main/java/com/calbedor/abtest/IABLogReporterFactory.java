package com.calbedor.abtest;

/**
 * Makes the reporter the SDK sends its own failures to.
 */
public interface IABLogReporterFactory {

    IABLogReporter createLogReporter();
}
