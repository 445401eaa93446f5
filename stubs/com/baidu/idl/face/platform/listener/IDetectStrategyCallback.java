package com.baidu.idl.face.platform.listener;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the face SDK's report of silent face detection.
 */
public interface IDetectStrategyCallback {
    void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> imageMap,
                            HashMap<String, ImageInfo> bestImageMap);
}
