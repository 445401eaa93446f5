package com.baidu.idl.face.platform.listener;

/**
 * Stand-in for the face SDK's answer to its licence check (FaceSDKManager.initialize).
 */
public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
