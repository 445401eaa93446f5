package com.baidu.idl.face.platform.model;

/**
 * Stand-in for the face SDK's captured image: a JPEG as Base64 text.
 */
public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
