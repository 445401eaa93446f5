/*
 * Runs the capture screen. onCreate binds the views and builds the strategy through the
 * overridable createStrategy. onResume resets that strategy and opens the front camera, and each
 * preview frame then goes to mStrategy.process until mIsCompletion or mHasShownTimeoutDialog is
 * set. Strategy results arrive in onDetectCompletion and go through onStrategyStatus, so
 * subclasses share one status path. Preview starts only once both the camera and the surface
 * exist, and whichever of the two comes second calls startPreview. onPause releases the camera so
 * that the next onResume opens a fresh one.
 */
package com.draderel.rl_easy_baidu_face.faceui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.FaceStrategyModule;
import com.baidu.idl.face.platform.listener.IDetectStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.draderel.rl_easy_baidu_face.R;
import com.draderel.rl_easy_baidu_face.widget.FaceDetectRoundView;
import com.draderel.rl_easy_baidu_face.widget.TopBgView;

import java.io.IOException;
import java.util.HashMap;

/**
 * Silent face capture: shows the front camera's preview and hands each frame to the face SDK's
 * strategy until it reports completion or a timeout.
 */
public class FaceDetectActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        IDetectStrategyCallback {
    public static final String TAG = "FaceDetectActivity";

    protected TopBgView mTopBgView;
    protected TextView mTopText;
    protected ImageView mSoundView;
    protected FaceDetectRoundView mFaceDetectRoundView;
    protected View mViewBg;
    /**
     * Set once the strategy reports OK; from then on preview frames are dropped.
     */
    protected boolean mIsCompletion;
    protected boolean mHasShownTimeoutDialog;
    /**
     * Null before onResume, after onPause, and when Camera.open failed.
     */
    protected Camera mCamera;
    protected FaceStrategyModule mStrategy;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; startPreview waits for it.
     */
    private SurfaceHolder mSurfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_capture);
        mTopBgView = findViewById(R.id.capture_top_bg);
        mTopText = findViewById(R.id.capture_top_text);
        mSoundView = findViewById(R.id.capture_sound);
        mFaceDetectRoundView = findViewById(R.id.capture_round);
        mViewBg = findViewById(R.id.capture_bg);
        ((SurfaceView) findViewById(R.id.capture_surface)).getHolder().addCallback(this);
        mFaceDetectRoundView.setTipSecondText(getString(R.string.capture_tip_second));
        // Flips the sound flag in the FaceConfig held by FaceSDKManager's shared instance, so the
        // change reaches every screen using that config, then redraws the icon.
        mSoundView.setOnClickListener(v -> {
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            config.setSound(!config.isSound());
            showSoundState();
        });
        showSoundState();
        // Built after the views are bound; FaceLivenessActivity overrides createStrategy to get
        // the liveness strategy instead.
        mStrategy = createStrategy();
    }

    protected FaceStrategyModule createStrategy() {
        return FaceSDKManager.getInstance().getDetectStrategyModule(this);
    }

    private void showSoundState() {
        boolean sound = FaceSDKManager.getInstance().getFaceConfig().isSound();
        mSoundView.setImageResource(sound ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
    }

    /**
     * Capture starts (again) here: the strategy's clock is reset and the front camera opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reset before the camera can deliver frames, so every resume, including one after a
        // retry, starts a fresh attempt.
        mStrategy.reset();
        openCamera();
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before stopping so that no frame reaches the strategy once
            // the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Clearing the field lets the next openCamera get past its guard and open the camera
            // again.
            mCamera = null;
        }
        super.onPause();
    }

    private void openCamera() {
        int count = Camera.getNumberOfCameras();
        // If the camera is already open or none exists, this does nothing, and mCamera stays as it
        // was.
        if (mCamera != null || count == 0) {
            return;
        }
        // Falls back to camera 0 when no camera faces front; with several front cameras, the last
        // one found wins.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera: " + e.getMessage());
            return;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // Tells the strategy the dimensions of the frames it will receive, before any frame is
        // delivered.
        mStrategy.setPreviewSize(size.width, size.height);
        mCamera.setPreviewCallback(this);
        // Starts only if the surface already exists; otherwise surfaceCreated starts the preview
        // later.
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next startPreview waits for a new surface.
        mSurfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after success, or while the timeout dialog is showing, are ignored.
        if (!mIsCompletion && !mHasShownTimeoutDialog) {
            mStrategy.process(data);
        }
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> imageMap,
                                   HashMap<String, ImageInfo> bestImageMap) {
        // The image maps are not used here; only the status and message are passed on.
        onStrategyStatus(status, message);
    }

    protected void onStrategyStatus(FaceStatusNewEnum status, String message) {
        // Only OK marks completion; any other status just updates the top tip, and capture
        // continues.
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
        mFaceDetectRoundView.setTipTopText(message);
    }

    protected Bitmap base64ToBitmap(String base64) {
        // A null input gives a null result without decoding.
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        // Base64.decode throws IllegalArgumentException on bad Base64, and decodeByteArray returns
        // null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
