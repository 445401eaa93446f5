package com.baidu.idl.face.platform;

/**
 * Stand-in for the face SDK's detection states, only those the stand-in reports.
 */
public enum FaceStatusNewEnum {
    OK,
    FaceLivenessActionComplete,
    DetectRemindCodeTimeout
}
