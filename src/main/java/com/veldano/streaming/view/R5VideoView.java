/*
 * A FrameLayout holding a full-size SurfaceView that is handed to the attached stream, plus an
 * optional OpenGL ES 2 view whose renderer gets the same stream. attachStream keeps the stream,
 * renderer and debug timer in step, and initGlView reads the stream field, so a stream attached
 * earlier reaches the new renderer.
 */
package com.veldano.streaming.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldano.streaming.R5Stream;

import java.util.Timer;

public class R5VideoView extends FrameLayout {

    private static final String TAG = R5VideoView.class.getSimpleName();

    GLSurfaceView glView;
    TextView debugText;
    R5Stream stream;
    private RendererWrapper renderer;
    private SurfaceView surfaceView;
    private Timer timer;
    boolean debugShown = false;

    public R5VideoView(Context context) {
        super(context);
        initSurfaceView();

    }

    public R5VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceView();
    }

    private void initSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, LayoutParams.MATCH_PARENT);
    }

    final void initGlView() {
        glView = new GLSurfaceView(getContext());
        glView.setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, with no depth or stencil buffer.
        glView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        renderer = new RendererWrapper();
        glView.setRenderer(renderer);
        renderer.attachStream(stream);
        addView(glView, LayoutParams.MATCH_PARENT);
    }

    private void startTimer() {
        // Cancelling the old timer first keeps a repeated attach from leaving two debug tasks
        // running.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // First run after 250 ms, then every 250 ms.
        timer.scheduleAtFixedRate(new DebugUpdateTask(this, this), 250, 250);
    }

    public void attachStream(R5Stream stream) {
        this.stream = stream;
        if (renderer != null) {
            renderer.attachStream(stream);
        }

        if (this.stream != null) {
            this.stream.setView(surfaceView);
            startTimer();

        } else {
            // Null check covers detaching when no stream was ever attached.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }
    }

    public void showDebugView(boolean debugShown) {
        this.debugShown = debugShown;
    }
}
