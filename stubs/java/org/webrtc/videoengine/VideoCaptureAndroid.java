// Stand-in for the WebRTC video engine Java layer (org.webrtc.videoengine), written from this project's calls.
package org.webrtc.videoengine;

import android.hardware.Camera;

/**
 * The camera capture. The camera is a device that is not here; this only keeps the error callback,
 * which no camera ever calls.
 */
public class VideoCaptureAndroid {
    private static Camera.ErrorCallback errorCallback;

    public static void SetCameraErrorCallback(Camera.ErrorCallback callback) {
        errorCallback = callback;
    }
}
