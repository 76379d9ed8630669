// Stand-in for the WebRTC video engine Java layer (org.webrtc.videoengine), written from this project's calls.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Makes the surfaces that remote video and the local camera preview are drawn on. The video
 * device is not here: they are plain surfaces that nothing draws on.
 */
public class ViERenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }

    public static SurfaceView CreateLocalRenderer(Context context) {
        return new SurfaceView(context);
    }
}
