/*
 * Runs a uni-app JS module that starts a face capture on Android. startFaceIdentification keeps
 * the JS arguments and callback in fields and in the UniBaiduFaceManager singleton, then checks
 * the camera permission. startCamera initializes FaceSDKManager with the caller's license. On
 * success, initDefaultConfig copies quality and liveness settings into the SDK's FaceConfig, and
 * either the liveness or the plain detect activity is launched; that activity reports the outcome
 * through the shared callback. Errors found here are sent back at once with code -1 or the SDK's
 * error code. onRequestPermissionsResult resumes the flow after the permission prompt, so it
 * relies on the fields that startFaceIdentification set first.
 */
package com.draderel.rl_easy_baidu_face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.draderel.rl_easy_baidu_face.manager.QualityConfigManager;
import com.draderel.rl_easy_baidu_face.manager.UniBaiduFaceManager;
import com.draderel.rl_easy_baidu_face.model.QualityConfig;
import com.draderel.rl_easy_baidu_face.model.UniFaceArguments;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Arrays;
import java.util.List;

public class EasyBaiduFaceModule extends UniModule {
    /**
     * The mask keeps the code in 0–65535, the range permission request codes must fit.
     * onRequestPermissionsResult matches this same value.
     */
    private static final int REQUEST_CODE = (EasyBaiduFaceModule.class.hashCode() + 43) & 0xffff;
    private PermissionManager permissionManager;
    private Context mContext;
    /**
     * Holds the callback and arguments of the latest call; they are read later by startCamera,
     * initDefaultConfig and the permission result.
     */
    private UniJSCallback callback;
    private JSONObject arguments;
    /**
     * Created once and reused by every call and every error path; each write sets code, message
     * and data, so no stale keys survive.
     */
    private JSONObject result;

    interface PermissionManager {
        boolean isPermissionGranted(String permission);

        void askForPermission(String permission, int requestCode);
    }

    @UniJSMethod(uiThread = false)
    public String getVersion() {
        return FaceSDKManager.getVersion();
    }

    @UniJSMethod(uiThread = true)
    public void startFaceIdentification(JSONObject arguments, UniJSCallback callback) {
        // The context is cached from the first call and later cast to Activity, so the module
        // instance must be hosted in an Activity.
        if (mContext == null) {
            mContext = mUniSDKInstance.getContext();
        }
        if (result == null) {
            result = new JSONObject();
        }
        this.arguments = arguments;
        this.callback = callback;
        // The singleton carries the callback and parsed arguments to the launched activities,
        // which have no reference to this module.
        UniBaiduFaceManager.getInstance().setUniJSCallback(callback);
        // Round-trips through a JSON string to bind the same keys onto the typed UniFaceArguments.
        // The raw JSONObject is still used for licenseID, enableLiveness and the config keys.
        UniFaceArguments faceArguments = JSONObject.parseObject(arguments.toJSONString(), UniFaceArguments.class);
        UniBaiduFaceManager.getInstance().setArguments(faceArguments);
        permissionManager = new PermissionManager() {
            @Override
            public boolean isPermissionGranted(String permission) {
                return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void askForPermission(String permission, int requestCode) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{permission},
                        requestCode);
            }
        };
        // If the permission is already granted the flow continues at once; otherwise it continues
        // in onRequestPermissionsResult.
        if (permissionManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            permissionManager.askForPermission(Manifest.permission.CAMERA, REQUEST_CODE);
        }
    }

    private void startCamera() {
        String licenseID = arguments.getString("licenseID");
        // A missing or empty licenseID is reported before the SDK is touched.
        if (licenseID == null || licenseID.isEmpty()) {
            result.put("code", -1);
            result.put("message", "licenseID 不能为空");
            result.put("data", null);
            callback.invoke(result);
            return;
        }
        String licenseFileName = "idl-license.face-android";
        FaceSDKManager.getInstance().initialize(mContext, licenseID,
                licenseFileName, new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        ((Activity) mContext).runOnUiThread(() -> {
                            Intent intent;
                            // The config must be in place before the capture activity starts,
                            // since that activity reads it from the SDK.
                            if (!initDefaultConfig()) {
                                result.put("code", -1);
                                result.put("message", "初始化失败 = " + "Json配置文件解析出错");
                                result.put("data", null);
                                callback.invoke(result);
                                return;
                            }
                            // A missing enableLiveness key reads as false and selects the
                            // detect-only screen.
                            if (arguments.getBooleanValue("enableLiveness")) {
                                intent = new Intent(mContext, FaceLivenessExpActivity.class);
                            } else {
                                intent = new Intent(mContext, FaceDetectExpActivity.class);
                            }
                            ((Activity) mContext).startActivity(intent);
                        });
                    }

                    @Override
                    public void initFailure(int errCode, String errMsg) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            result.put("code", errCode);
                            result.put("message", errMsg);
                            result.put("data", null);
                            callback.invoke(result);
                        });
                    }
                });
    }

    @UniJSMethod(uiThread = true)
    public void destorySDK() {
        FaceSDKManager.getInstance().release();
    }


    /**
     * Returns false only when no quality preset could be loaded for the faceQuality index (a
     * missing key reads as 0); every other setting here is fixed or taken from the arguments.
     */
    private boolean initDefaultConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        QualityConfigManager qualityManager = QualityConfigManager.getInstance();
        int faceQuality = arguments.getIntValue("faceQuality");
        qualityManager.readQualityFile(mContext.getApplicationContext(), faceQuality);
        QualityConfig qualityConfig = qualityManager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        // 模糊度范围 (0-1)
        config.setBlurnessValue(qualityConfig.getBlur());

        // 光照范围 (0-255)
        config.setBrightnessValue(qualityConfig.getMinIllum());
        // 光照范围 (0-255)
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        // 左眼遮挡范围 (0-1)
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        // 右眼遮挡范围 (0-1)
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        // 鼻子遮挡范围 (0-1)
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        // 嘴巴遮挡范围 (0-1)
        config.setOcclusionMouthValue(qualityConfig.getMouthOcclusion());
        // 左脸颊遮挡范围 (0-1)
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        // 右脸颊遮挡范围 (0-1)
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        // 下巴遮挡范围 (0-1)
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());

        // 人脸的姿态角度
        config.setHeadPitchValue(qualityConfig.getPitch());
        // 人脸的姿态角度
        config.setHeadYawValue(qualityConfig.getYaw());
        // 人脸的姿态角度
        config.setHeadRollValue(qualityConfig.getRoll());

        // 人脸最小尺寸(该值越小越耗性能) 100-400
        config.setMinFaceSize(200);
        // 没有人脸的阀值(0-1) 值越大代表越容易检测不到人脸
        config.setNotFaceValue(0.6f);

        // 闭眼阀值(0-1) 该值越小，越容易检出闭眼
        config.setEyeClosedValue(0.7f);

        // 图片缓存数量范围(1-3)
        config.setCacheImageNum(3);

        // Actions run in random order unless the caller asks for them by order; a missing key
        // counts as not by order.
        boolean livenessRandom = !arguments.getBooleanValue("livenessisByOrder");
        // 设置在活体检测过程中是否随机活体动作比对顺序
        config.setLivenessRandom(livenessRandom);
        // 设置是否开启提示音
        config.setSound(arguments.getBooleanValue("enableSound"));

        /**
         * 用于设置活体动作，可选动作如下
         * LivenessTypeEnum.Eye  眨眼
         * LivenessTypeEnum.Mouth  张嘴
         * LivenessTypeEnum.HeadUp  上仰
         * LivenessTypeEnum.HeadDown  低头
         * LivenessTypeEnum.HeadLeft  左转
         * LivenessTypeEnum.HeadRight   右转
         * LivenessTypeEnum.HeadLeftOrRight    左或右
         *
         * 未传入动作时使用默认组合：眨眼、张嘴、右转、左转
         */
        String liveActionArray = arguments.getString("liveActionArray");
        // A missing key, a null parse or an empty array all fall through to the default list
        // below, so the SDK always gets at least one action.
        List<LivenessTypeEnum> livenessTypeEnums = JSONObject.parseArray(liveActionArray, LivenessTypeEnum.class);
        if (livenessTypeEnums == null || livenessTypeEnums.isEmpty()) {
            livenessTypeEnums = Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth,
                    LivenessTypeEnum.HeadRight, LivenessTypeEnum.HeadLeft);
        }
        config.setLivenessTypeList(livenessTypeEnums);

        // 原图缩放系数
        config.setScale(1.0f);
        // 抠图高度的设定，为了保证好的抠图效果，我们要求高不小于最小检测人脸的2倍
        config.setCropHeight(640);
        // 抠图宽度的设定，为了保证好的抠图效果，我们要求宽不小于高的3/4
        config.setCropWidth(480);
        // corp人脸框的缩小/放大比，范围建议在[1.5, 2]
        config.setEnlargeRatio(1.5f);

        // 检测过程时间默认时长
        config.setTimeDetectModule(15 * 1000);
        // 人脸远近比率
        config.setFaceFarRatio(0.4f);
        // 人脸太近比率
        config.setFaceClosedRatio(1f);

        // Writes back the same FaceConfig fetched at the top, now holding all the values set
        // above.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so they reach no callback from here.
        if (REQUEST_CODE == requestCode) {
            // An empty grantResults array, as for an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                startCamera();
            } else {
                result.put("code", -1);
                result.put("message", "request camera permission not allowed");
                result.put("data", null);
                callback.invoke(result);
            }
        }
    }

}
