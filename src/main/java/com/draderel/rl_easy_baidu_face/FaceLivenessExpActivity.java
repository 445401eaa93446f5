/*
 * Configures the inherited liveness screen from caller arguments and reports the outcome through
 * the uni JS callback held by UniBaiduFaceManager. onCreate loads the arguments and builds the
 * shared result object, then setUI checks each required argument for null before styling the
 * inherited views. Any problem goes through callError. When detection completes, getBestImage
 * picks the original image with the highest score parsed from its map key and sends it with code
 * 0. A timeout instead opens a TimeoutDialog; its retry button resumes detection through
 * onRecollect, and its return button closes the screen through onReturn.
 */
package com.draderel.rl_easy_baidu_face;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.draderel.rl_easy_baidu_face.faceui.activity.FaceLivenessActivity;
import com.draderel.rl_easy_baidu_face.manager.UniBaiduFaceManager;
import com.draderel.rl_easy_baidu_face.model.UniFaceArguments;
import com.draderel.rl_easy_baidu_face.widget.TimeoutDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liveness screen configured from the arguments held by UniBaiduFaceManager. It reports to the uni
 * callback with code 0 and the best image on success, or code -1 and a message when an argument is
 * missing or not a valid colour, and then closes.
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    /**
     * Read once in onCreate; showMessageDialog reads the dialog texts and colours from it again
     * later.
     */
    private UniFaceArguments faceArguments;
    /**
     * Shared by callError and the success path; getBestImage replaces it with a fresh object.
     */
    private JSONObject result;

    //超时弹窗
    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取UNI传入的参数
        faceArguments = UniBaiduFaceManager.getInstance().getArguments();
        // Must exist before setUI runs, because callError writes into it.
        result = new JSONObject(); //返回给uni的结果
        try {
            // Missing arguments make setUI call callError and return; parse failures throw instead
            // and are caught below.
            setUI();
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // Color.parseColor throws these for a malformed or empty colour string.
            callError("The colour parameters must be valid colours");
        }
    }

    // 将UNI传入的参数应用到UI上
    private void setUI(){
        // 获取参数
        int titleAlignment = faceArguments.getTitleAlignment();
        String title = faceArguments.getTitle();
        String titleColor = faceArguments.getTitleColor();
        String tipsTimeout = faceArguments.getTipsTimeout();
        String tipsTimeoutColor = faceArguments.getTipsTimeoutColor();
        String tipsRetry = faceArguments.getTipsRetry();
        String tipsRetryColor = faceArguments.getTipsRetryColor();
        String tipsReturn = faceArguments.getTipsReturn();
        String tipsReturnColor = faceArguments.getTipsReturnColor();
        String[] topBgColors = faceArguments.getTopColors();
        String lineColor = faceArguments.getLineColor();
        String scaleColor = faceArguments.getScaleColor();
        boolean isEnableRemind = faceArguments.isEnableRemind();
        String remindColor = faceArguments.getRemindColor();
        String remindDetailColor = faceArguments.getRemindDetailColor();

        // Checks run in a fixed order and stop at the first null, so only one missing argument is
        // ever reported per launch. The tips values are required here even though only the timeout
        // dialog uses them.
        if(title == null){
            callError("The parameter of title cannot be empty");
            return;
        }

        if(titleColor == null){
            callError("The parameter of titleColor cannot be empty");
            return;
        }

        if(tipsTimeout == null){
            callError("The parameter of tipsTimeout cannot be empty");
            return;
        }

        if(tipsTimeoutColor == null) {
            callError("The parameter of tipsTimeoutColor cannot be empty");
            return;
        }

        if(tipsRetry == null) {
            callError("The parameter of tipsRetry cannot be empty");
            return;
        }

        if(tipsRetryColor == null) {
            callError("The parameter of tipsRetryColor cannot be empty");
            return;
        }

        if(tipsReturn == null) {
            callError("The parameter of tipsReturn cannot be empty");
            return;
        }

        if(tipsReturnColor == null) {
            callError("The parameter of tipsReturnColor cannot be empty");
            return;
        }

        if(topBgColors == null) {
            callError("The parameter of topColors cannot be empty");
            return;
        }

        // The array needs at least two entries: ["#FFFFFF"] is rejected, while ["#FFFFFF",
        // "#000000"] passes.
        if(topBgColors != null) {
            if(topBgColors.length < 2) {
                callError("The topColors parameter must be longer than 2");
                return;
            }
        }

        if(lineColor == null) {
            callError("The parameter of lineColor cannot be empty");
            return;
        }

        if(scaleColor == null) {
            callError("The parameter of scaleColor cannot be empty");
            return;
        }

        if(remindColor == null) {
            callError("The parameter of remindColor cannot be empty");
            return;
        }

        if(remindDetailColor == null) {
            callError("The parameter of remindDetailColor cannot be empty");
            return;
        }

        boolean isShowSpeaker = faceArguments.isShowSoundIcon();
        mSoundView.setVisibility(isShowSpeaker ? View.VISIBLE : View.GONE);
        // 0 is left, 1 is centre and 2 is right; any other value leaves the gravity from the
        // layout untouched.
        if(titleAlignment == 0) {
            mTopText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if(titleAlignment == 1) {
            mTopText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        if(titleAlignment == 2) {
            mTopText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        mTopText.setText(title);
        // Color.parseColor throws for strings like "" or "red1"; onCreate reports that as an
        // error.
        mTopText.setTextColor(Color.parseColor(titleColor));

        //将 topBgColors 数组的每一项转换成 int 颜色值
        int[] colors = new int[topBgColors.length];
        // One bad entry throws here and skips the rest of setUI, but views styled above keep their
        // new values.
        for(int i=0;i< topBgColors.length;i++){
            colors[i]=Color.parseColor(topBgColors[i]);
        }

        mTopBgView.setColors(colors);

        // With reminders off, the tip text is painted transparent rather than removed, so the
        // round view's layout stays the same.
        if(isEnableRemind) {
            mFaceDetectRoundView.setTipTopTextColor(Color.parseColor(remindColor));
            mFaceDetectRoundView.setTipSecondTextColor(Color.parseColor(remindDetailColor));
        } else {
            mFaceDetectRoundView.setTipTopTextColor(Color.TRANSPARENT);
            mFaceDetectRoundView.setTipSecondTextColor(Color.TRANSPARENT);
        }
        mFaceDetectRoundView.setCircleLinePaintColor(Color.parseColor(lineColor));
        mFaceDetectRoundView.setCircleLineSelectPaintColor(Color.parseColor(scaleColor));
    }

    /**
     * The error payload has code -1, the message and a null data key. The screen finishes right
     * after the callback, and setUI returns straight after this call so no further views are
     * touched.
     */
    private void callError(String msg){
        result.put("code", -1);
        result.put("message", msg);
        result.put("data", null);
        UniBaiduFaceManager.getInstance().getUniJSCallback().invoke(result);
        finish();
    }

    // 检测完成时调用（不一定通过）
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageList, HashMap<String, ImageInfo> originalImageList, int currentLivenessCount) {
        // Success needs both an OK status and the parent's mIsCompletion flag; other statuses
        // except the timeout do nothing here.
        super.onLivenessCompletion(status, message, base64ImageList, originalImageList, currentLivenessCount);
        // 检测通过，返回结果并结束当前activity
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageList, originalImageList);
            return;
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) { // 超时弹窗处理
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    // 取分值最高的照片
    private void getBestImage(HashMap<String, ImageInfo> base64ImageList, HashMap<String, ImageInfo> originalImageList){
        if (base64ImageList != null && base64ImageList.size() > 0) {
            List<Map.Entry<String, ImageInfo>> base64ImageListInfo = new ArrayList<>(base64ImageList.entrySet());
            // 排序
            Collections.sort(base64ImageListInfo, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Keys are split on "_" and the third field is parsed as a float. A key with
                    // fewer than three fields, or with a non-numeric third field, throws while
                    // sorting.
                    String p1 = o1.getKey().split("_")[2];
                    String p2 = o2.getKey().split("_")[2];
                    return Float.valueOf(p2).compareTo(Float.valueOf(p1));
                }
            });
        }

        // Stays null when the original-image map is null or empty, and the callback then still
        // gets code 0 with a null image64.
        String topImageBase64 = null;

        //获取排序之后的第一张照片
        if (originalImageList!= null && originalImageList.size() > 0) {
            List<Map.Entry<String, ImageInfo>> originalImageListInfo = new ArrayList<>(originalImageList.entrySet());
            // 按分值从高到低排序
            Collections.sort(originalImageListInfo,(o1, o2) -> {
                String p1 = o1.getKey().split("_")[2];//key 的第三段为图片分值
                String p2 = o2.getKey().split("_")[2];
                // Comparing p2 to p1 sorts in descending order: with scores 0.80 and 0.95, the
                // 0.95 entry comes first and is the one taken at index 0.
                return Float.valueOf(p2).compareTo(Float.valueOf(p1));
            });

            topImageBase64 = originalImageListInfo.get(0).getValue().getBase64();
        }

        //返回参数给uni
        result = new JSONObject();
        // Unlike the error payload, this one carries the image under image64 and has no data key.
        result.put("code", 0);
        result.put("message", "识别成功....");
        result.put("image64", topImageBase64);
        UniBaiduFaceManager.getInstance().getUniJSCallback().invoke(result);
        //结束
        this.finish();
    }

    /**
     * The dialog cannot be cancelled by touch or the back key, so the user must choose retry or
     * return.
     */
    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        mHasShownTimeoutDialog = true;

        //动态设置dialog参数
        String tipsTimeout = faceArguments.getTipsTimeout();
        // Each override applies only when it is non-empty; otherwise the dialog keeps its own
        // default text or colour.
        if(tipsTimeout != null && !tipsTimeout.isEmpty())
            mTimeoutDialog.setTvTitle(tipsTimeout);

        String tipsTimeoutColor = faceArguments.getTipsTimeoutColor();
        if(tipsTimeoutColor != null && !tipsTimeoutColor.isEmpty())
            mTimeoutDialog.setTvTitleColor(tipsTimeoutColor);

        String tipsRetry = faceArguments.getTipsRetry();
        if(tipsRetry != null && !tipsRetry.isEmpty())
            mTimeoutDialog.setRetryTitle(tipsRetry);

        String tipsRetryColor = faceArguments.getTipsRetryColor();
        if(tipsRetryColor != null && !tipsRetryColor.isEmpty())
            mTimeoutDialog.setRetryTitleColor(tipsRetryColor);

        String tipsReturn = faceArguments.getTipsReturn();
        if(tipsReturn != null && !tipsReturn.isEmpty())
            mTimeoutDialog.setReturnTitle(tipsReturn);

        String tipsReturnColor = faceArguments.getTipsReturnColor();
        if(tipsReturnColor != null && !tipsReturnColor.isEmpty())
            mTimeoutDialog.setReturnTitleColor(tipsReturnColor);

        // Called directly rather than by the system; onRecollect calls onResume to pair with it
        // when detection restarts.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        // Clears the shown flag and hides the background overlay that the timeout branch made
        // visible.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mHasShownTimeoutDialog = false;
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        //重新开始检测
        onResume();
    }

    @Override
    public void onReturn() {
        // Unlike every other exit, returning from the dialog finishes without invoking the uni
        // callback.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mHasShownTimeoutDialog = false;
        }
        //返回
        this.finish();
    }
}
