package com.draderel.rl_easy_baidu_face.faceui.activity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.FaceStrategyModule;
import com.baidu.idl.face.platform.listener.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Liveness capture: the same screen and camera as FaceDetectActivity, with the SDK's liveness
 * strategy running the actions of its FaceConfig.
 */
public class FaceLivenessActivity extends FaceDetectActivity implements ILivenessStrategyCallback {

    @Override
    protected FaceStrategyModule createStrategy() {
        return FaceSDKManager.getInstance().getLivenessStrategyModule(this);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageList,
                                     HashMap<String, ImageInfo> originalImageList, int currentLivenessCount) {
        onStrategyStatus(status, message);
    }
}
