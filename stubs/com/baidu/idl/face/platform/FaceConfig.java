/*
 * Each setter stores its value unchanged, and fields keep the defaults below until set;
 * FaceSDKManager.release drops the instance, so a later getFaceConfig starts from these defaults
 * again.
 */
package com.baidu.idl.face.platform;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the face SDK's settings. It holds every value the module sets; the stand-in's
 * strategies read the image count, the detect time, the actions and the sound.
 */
public class FaceConfig {
    private float blurnessValue = 0.5f;
    private float brightnessValue = 40f;
    private float brightnessMaxValue = 220f;
    private float occlusionLeftEyeValue = 0.8f;
    private float occlusionRightEyeValue = 0.8f;
    private float occlusionNoseValue = 0.8f;
    private float occlusionMouthValue = 0.8f;
    private float occlusionLeftContourValue = 0.8f;
    private float occlusionRightContourValue = 0.8f;
    private float occlusionChinValue = 0.8f;
    private int headPitchValue = 20;
    private int headYawValue = 18;
    private int headRollValue = 20;
    private int minFaceSize = 200;
    private float notFaceValue = 0.6f;
    private float eyeClosedValue = 0.7f;
    private int cacheImageNum = 3;
    private boolean livenessRandom;
    private boolean sound = true;
    private List<LivenessTypeEnum> livenessTypeList = Arrays.asList(LivenessTypeEnum.Eye);
    private float scale = 1.0f;
    private int cropHeight = 640;
    private int cropWidth = 480;
    private float enlargeRatio = 1.5f;
    private long timeDetectModule = 15 * 1000;
    private float faceFarRatio = 0.4f;
    private float faceClosedRatio = 1f;

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setBrightnessMaxValue(float value) {
        brightnessMaxValue = value;
    }

    public void setOcclusionLeftEyeValue(float value) {
        occlusionLeftEyeValue = value;
    }

    public void setOcclusionRightEyeValue(float value) {
        occlusionRightEyeValue = value;
    }

    public void setOcclusionNoseValue(float value) {
        occlusionNoseValue = value;
    }

    public void setOcclusionMouthValue(float value) {
        occlusionMouthValue = value;
    }

    public void setOcclusionLeftContourValue(float value) {
        occlusionLeftContourValue = value;
    }

    public void setOcclusionRightContourValue(float value) {
        occlusionRightContourValue = value;
    }

    public void setOcclusionChinValue(float value) {
        occlusionChinValue = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setEyeClosedValue(float value) {
        eyeClosedValue = value;
    }

    public int getCacheImageNum() {
        return cacheImageNum;
    }

    public void setCacheImageNum(int value) {
        cacheImageNum = value;
    }

    public void setLivenessRandom(boolean value) {
        livenessRandom = value;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean value) {
        sound = value;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> value) {
        livenessTypeList = value;
    }

    public void setScale(float value) {
        scale = value;
    }

    public void setCropHeight(int value) {
        cropHeight = value;
    }

    public void setCropWidth(int value) {
        cropWidth = value;
    }

    public void setEnlargeRatio(float value) {
        enlargeRatio = value;
    }

    public long getTimeDetectModule() {
        return timeDetectModule;
    }

    public void setTimeDetectModule(long value) {
        timeDetectModule = value;
    }

    public void setFaceFarRatio(float value) {
        faceFarRatio = value;
    }

    public void setFaceClosedRatio(float value) {
        faceClosedRatio = value;
    }
}
