package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.idl.face.platform.listener.IDetectStrategyCallback;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.listener.ILivenessStrategyCallback;

/**
 * Stand-in for the face SDK's entry point. The real SDK is a native face detector behind a licence
 * check and is served nowhere; this one finds no faces (see FaceStrategyModule) and its licence
 * check refuses every key.
 */
public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig;

    public static String getVersion() {
        return "stand-in-1.0";
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * The licence check. It always answers initFailure, whatever the key or the file.
     */
    public void initialize(Context context, String licenseID, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "license check failed: the stand-in SDK holds no valid license");
    }

    public FaceConfig getFaceConfig() {
        if (faceConfig == null) {
            faceConfig = new FaceConfig();
        }
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /**
     * Drops the settings; the next getFaceConfig starts from the defaults.
     */
    public void release() {
        faceConfig = null;
    }

    public Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public FaceStrategyModule getDetectStrategyModule(IDetectStrategyCallback callback) {
        return new FaceStrategyModule(getFaceConfig(), callback, null);
    }

    public FaceStrategyModule getLivenessStrategyModule(ILivenessStrategyCallback callback) {
        return new FaceStrategyModule(getFaceConfig(), null, callback);
    }
}
