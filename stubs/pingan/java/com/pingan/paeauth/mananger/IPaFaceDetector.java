/*
 * Stand-in for the Ping An face-detection and device-identification SDKs, which no registry
 * serves. No detector runs here: only the members the app calls, written from its callers.
 */
package com.pingan.paeauth.mananger;

import com.pingan.paeauth.entity.PAFaceDetectorFrame;

/** Progress and outcome of one liveness detection. */
public interface IPaFaceDetector {
    void detecting(int progress);

    void detectSuccess(PAFaceDetectorFrame frame);

    void detectFailed(int reason);
}
