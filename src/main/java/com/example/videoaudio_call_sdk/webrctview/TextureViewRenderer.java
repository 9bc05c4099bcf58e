/*
 * A TextureView that acts as a WebRTC VideoSink and draws incoming frames through a
 * SurfaceEglRenderer. init must run with an EglBase before anything is drawn. The EGL surface is
 * then created at once if the texture already exists, otherwise in onSurfaceTextureAvailable, and
 * it is torn down in onSurfaceTextureDestroyed. attachBroadcastVideoSink subscribes the view to
 * one participant's frames, and release undoes both init and that subscription. A frame whose
 * rotated size differs from the last triggers a new layout, so onMeasure can size the view to the
 * video under the chosen scaling type.
 */
package com.example.videoaudio_call_sdk.webrctview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.videoaudio_call_sdk.device.BroadcastVideoSink;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceEglRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Draws a call's video frames onto a TextureView.
 */
public class TextureViewRenderer extends TextureView implements TextureView.SurfaceTextureListener, VideoSink {

    private final SurfaceEglRenderer eglRenderer;
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();

    /**
     * Set by init and cleared by release; frames and surface callbacks are ignored while it is
     * false.
     */
    private boolean isInitialized;
    private BroadcastVideoSink attachedVideoSink;
    /**
     * Last rotated frame size seen, 0 by 0 until the first frame; onMeasure sizes the view from
     * it.
     */
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;

    public TextureViewRenderer(@NonNull Context context) {
        this(context, null);
    }

    public TextureViewRenderer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.eglRenderer = new SurfaceEglRenderer(getClass().getSimpleName());
        setSurfaceTextureListener(this);
    }

    public void init(@NonNull EglBase eglBase) {
        // Repeated init calls are ignored until release, so the renderer is not initialised twice.
        if (isInitialized) return;
        isInitialized = true;
        eglRenderer.init(eglBase.getEglBaseContext(), EglBase.CONFIG_PLAIN, new GlRectDrawer());
        // The texture already exists if the view's surface was ready before init; otherwise
        // onSurfaceTextureAvailable creates the EGL surface later.
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null) {
            eglRenderer.createEglSurface(surfaceTexture);
        }
    }

    public void release() {
        isInitialized = false;
        eglRenderer.release();
        if (attachedVideoSink != null) {
            attachedVideoSink.removeSink(this);
            attachedVideoSink = null;
        }
    }

    public void attachBroadcastVideoSink(@Nullable BroadcastVideoSink videoSink) {
        // Attaching the same sink again does nothing; passing null just detaches the current one.
        if (attachedVideoSink == videoSink) return;
        if (attachedVideoSink != null) {
            // Detaches from the old sink before attaching the new one, so the view is subscribed
            // to one sink at a time.
            attachedVideoSink.removeSink(this);
        }
        if (videoSink != null) {
            videoSink.addSink(this);
        }
        attachedVideoSink = videoSink;
    }

    public void setMirror(boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    public void setScalingType(@NonNull RendererCommon.ScalingType scalingType) {
        videoLayoutMeasure.setScalingType(scalingType);
        requestLayout();
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (isInitialized) {
            // A layout pass is requested only when the rotated width or height changes, for
            // example when a 640x480 stream turns to 480x640.
            if (videoFrame.getRotatedWidth() != rotatedFrameWidth || videoFrame.getRotatedHeight() != rotatedFrameHeight) {
                rotatedFrameWidth = videoFrame.getRotatedWidth();
                rotatedFrameHeight = videoFrame.getRotatedHeight();
                // Posted because frames can arrive on a thread other than the UI thread, where
                // requestLayout belongs.
                post(this::requestLayout);
            }
            eglRenderer.onFrame(videoFrame);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view from the measure spec and the last rotated frame size under the current
        // scaling type.
        Point size = videoLayoutMeasure.measure(widthMeasureSpec, heightMeasureSpec, rotatedFrameWidth, rotatedFrameHeight);
        setMeasuredDimension(size.x, size.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Tells the renderer the laid-out view's aspect so the drawn video matches the view's
        // shape.
        eglRenderer.setLayoutAspectRatio((right - left) / (float) (bottom - top));
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (isInitialized) {
            eglRenderer.createEglSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Blocks until the render thread has released the EGL surface, because the SurfaceTexture
        // goes away once this returns true.
        if (isInitialized) {
            CountDownLatch completionLatch = new CountDownLatch(1);
            eglRenderer.releaseEglSurface(completionLatch::countDown);
            ThreadUtils.awaitUninterruptibly(completionLatch);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
