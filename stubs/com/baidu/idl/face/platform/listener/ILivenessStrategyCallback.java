package com.baidu.idl.face.platform.listener;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the face SDK's report of liveness detection.
 */
public interface ILivenessStrategyCallback {
    void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageList,
                              HashMap<String, ImageInfo> originalImageList, int currentLivenessCount);
}
