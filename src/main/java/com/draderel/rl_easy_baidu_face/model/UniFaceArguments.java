/*
 * Holds the settings for one face-capture session: licence ID, voice prompt flags, required face
 * quality, liveness actions and whether they run in order, title and tip texts, and colour values.
 * Every getter returns its field unchanged and every setter stores its argument without checking
 * it. Ranges, formats and agreement between related flags are left to whatever code reads the
 * object. Until set, fields keep Java defaults: null for strings and arrays, false for flags, 0
 * for ints.
 */
package com.draderel.rl_easy_baidu_face.model;

public class UniFaceArguments {


    private String licenseID;//后台分配给商户的 授权ID
    private boolean enableSound;//动作提示是否需要语音
    /**
     * Stored apart from enableSound; nothing in this class makes one flag depend on the other.
     */
    private boolean showSoundIcon;
    /**
     * Accepts any int with no range check; an object whose setter was never called reports 0.
     */
    private int faceQuality;//人脸清晰度
    private boolean enableLiveness;//人脸活体：开关
    /**
     * Not tied to enableLiveness here, so it can be true while liveness itself is off.
     */
    private boolean livenessisByOrder;//活体动作是否按顺序
    /**
     * Action codes are plain ints; null until set, and an empty array is kept as given.
     */
    private int[] liveActionArray;//活体动作
    /**
     * Any int is kept; 0 when never set.
     */
    private int titleAlignment;//文本标题位置
    private String title;//抬头
    /**
     * Colour values here and below are kept as text and never parsed in this class, so a malformed
     * value shows up only where it is later used.
     */
    private String titleColor;//抬头颜色
    private String tipsTimeout;//超时提示框内容
    private String tipsTimeoutColor;//超时提示框字体颜色
    private String tipsRetry;//重新验证（超过次数）提示框内容
    private String tipsRetryColor;//重新验证（超过次数）提示框字体颜色
    private String tipsReturn;//返回 提示框内容
    private String tipsReturnColor;//返回 提示框字体颜色
    /**
     * Any length is accepted, including an empty array or null.
     */
    private String[] topColors;//渐变色
    private String lineColor;//人脸框颜色
    private String scaleColor;//刻度盘颜色
    private boolean enableRemind;//人脸活体：开关 - 语音提示
    private String remindColor;//人脸活体：开关 - 语音提示 - 图片背景颜色
    private String remindDetailColor;//人脸活体：开关 - 语音提示 - 文本颜色

    public String getLicenseID() {
        return licenseID;
    }

    public void setLicenseID(String licenseID) {
        this.licenseID = licenseID;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    public boolean isShowSoundIcon() {
        return showSoundIcon;
    }

    public void setShowSoundIcon(boolean showSoundIcon) {
        this.showSoundIcon = showSoundIcon;
    }

    public int getFaceQuality() {
        return faceQuality;
    }

    public void setFaceQuality(int faceQuality) {
        this.faceQuality = faceQuality;
    }

    public boolean isEnableLiveness() {
        return enableLiveness;
    }

    public void setEnableLiveness(boolean enableLiveness) {
        this.enableLiveness = enableLiveness;
    }

    public boolean isLivenessisByOrder() {
        return livenessisByOrder;
    }

    public void setLivenessisByOrder(boolean livenessisByOrder) {
        this.livenessisByOrder = livenessisByOrder;
    }

    public int[] getLiveActionArray() {
        return liveActionArray;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later edits to that array show
     * through getLiveActionArray, which returns the same object.
     */
    public void setLiveActionArray(int[] liveActionArray) {
        this.liveActionArray = liveActionArray;
    }

    public int getTitleAlignment() {
        return titleAlignment;
    }

    public void setTitleAlignment(int titleAlignment) {
        this.titleAlignment = titleAlignment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTipsTimeout() {
        return tipsTimeout;
    }

    public void setTipsTimeout(String tipsTimeout) {
        this.tipsTimeout = tipsTimeout;
    }

    public String getTipsTimeoutColor() {
        return tipsTimeoutColor;
    }

    public void setTipsTimeoutColor(String tipsTimeoutColor) {
        this.tipsTimeoutColor = tipsTimeoutColor;
    }

    public String getTipsRetry() {
        return tipsRetry;
    }

    public void setTipsRetry(String tipsRetry) {
        this.tipsRetry = tipsRetry;
    }

    public String getTipsRetryColor() {
        return tipsRetryColor;
    }

    public void setTipsRetryColor(String tipsRetryColor) {
        this.tipsRetryColor = tipsRetryColor;
    }

    public String getTipsReturn() {
        return tipsReturn;
    }

    public void setTipsReturn(String tipsReturn) {
        this.tipsReturn = tipsReturn;
    }

    public String getTipsReturnColor() {
        return tipsReturnColor;
    }

    public void setTipsReturnColor(String tipsReturnColor) {
        this.tipsReturnColor = tipsReturnColor;
    }

    public String[] getTopColors() {
        return topColors;
    }

    /**
     * Stores the array reference as given, so the caller and getTopColors share one array.
     */
    public void setTopColors(String[] topColors) {
        this.topColors = topColors;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getScaleColor() {
        return scaleColor;
    }

    public void setScaleColor(String scaleColor) {
        this.scaleColor = scaleColor;
    }

    public boolean isEnableRemind() {
        return enableRemind;
    }

    public void setEnableRemind(boolean enableRemind) {
        this.enableRemind = enableRemind;
    }

    public String getRemindColor() {
        return remindColor;
    }

    public void setRemindColor(String remindColor) {
        this.remindColor = remindColor;
    }

    public String getRemindDetailColor() {
        return remindDetailColor;
    }

    public void setRemindDetailColor(String remindDetailColor) {
        this.remindDetailColor = remindDetailColor;
    }
}
