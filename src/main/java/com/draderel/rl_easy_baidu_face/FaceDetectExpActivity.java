/*
 * Shows a face capture screen that needs no actions from the user, styled by the UniFaceArguments
 * left in UniBaiduFaceManager. onCreate reads those arguments, and setUI checks them and applies
 * the texts and colours; a missing or bad value ends the screen through callError with code -1.
 * When the base activity reports a finished OK detection, getBestImage picks the highest-scored
 * image, shrinks it to 80dp square, encodes it as Base64 JPEG and sends it with code 0 through the
 * shared JS callback. On timeout a non-cancelable TimeoutDialog pauses the screen: retry resumes
 * detection and return closes it.
 */
package com.draderel.rl_easy_baidu_face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.draderel.rl_easy_baidu_face.faceui.activity.FaceDetectActivity;
import com.draderel.rl_easy_baidu_face.manager.UniBaiduFaceManager;
import com.draderel.rl_easy_baidu_face.model.UniFaceArguments;
import com.draderel.rl_easy_baidu_face.widget.TimeoutDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸采集页面
 * 无需动作配合，适合静默的场景
 */
public class FaceDetectExpActivity extends FaceDetectActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    private TimeoutDialog mTimeoutDialog;
    /**
     * Parsed from the JS call by the module before this activity is launched; it is read here in
     * onCreate and again when the timeout dialog is built.
     */
    private UniFaceArguments faceArguments;
    /**
     * Used only for error reports; the success path builds its own object.
     */
    private JSONObject result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module sets these arguments before starting this activity. The screen only works
        // when launched through that path.
        faceArguments = UniBaiduFaceManager.getInstance().getArguments();
        result = new JSONObject();
        try {
            setUI();
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // Color.parseColor throws these for a malformed or empty colour string.
            callError("The colour parameters must be valid colours");
        }
    }

    private void setUI() {
        // 0 aligns the title left, 1 centres it and 2 aligns it right; any other value keeps the
        // layout's gravity.
        int alignment = faceArguments.getTitleAlignment();
        String title = faceArguments.getTitle();
        String titleColor = faceArguments.getTitleColor();
        String tipsTimeout = faceArguments.getTipsTimeout();
        String tipsTimeoutColor = faceArguments.getTipsTimeoutColor();
        String tipsRetry = faceArguments.getTipsRetry();
        String tipsRetryColor = faceArguments.getTipsRetryColor();
        String tipsReturn = faceArguments.getTipsReturn();
        String tipsReturnColor = faceArguments.getTipsReturnColor();
        String[] topColors = faceArguments.getTopColors();
        String lineColor = faceArguments.getLineColor();
        String scaleColor = faceArguments.getScaleColor();
        boolean enableRemind = faceArguments.isEnableRemind();
        String remindColor = faceArguments.getRemindColor();
        String remindDetailColor = faceArguments.getRemindDetailColor();
        // Only null is rejected here. On the first missing field an error goes to JS, the rest
        // of the UI is left unset and the activity closes. Colour strings must be in a form
        // Color.parseColor accepts, such as #RRGGBB, or onCreate reports them.
        if (title == null) {
            callError("The parameter of title cannot be empty");
            return;
        }
        if (titleColor == null) {
            callError("The parameter of titleColor cannot be empty");
            return;
        }
        if (tipsTimeout == null) {
            callError("The parameter of tipsTimeout cannot be empty");
            return;
        }
        if (tipsTimeoutColor == null) {
            callError("The parameter of tipsTimeoutColor cannot be empty");
            return;
        }
        if (tipsRetry == null) {
            callError("The parameter of tipsRetry cannot be empty");
            return;
        }
        if (tipsRetryColor == null) {
            callError("The parameter of tipsRetryColor cannot be empty");
            return;
        }
        if (tipsReturn == null) {
            callError("The parameter of tipsReturn cannot be empty");
            return;
        }
        if (tipsReturnColor == null) {
            callError("The parameter of tipsReturnColor cannot be empty");
            return;
        }
        if (topColors == null) {
            callError("The parameter of topColors cannot be empty");
            return;
        } else if (topColors.length < 2) {
            callError("The topColors parameter must be longer than 2");
            return;
        }
        if (lineColor == null) {
            callError("The parameter of lineColor cannot be empty");
            return;
        }
        if (scaleColor == null) {
            callError("The parameter of scaleColor cannot be empty");
            return;
        }
        if (remindColor == null) {
            callError("The parameter of remindColor cannot be empty");
            return;
        }
        if (remindDetailColor == null) {
            callError("The parameter of remindDetailColor cannot be empty");
            return;
        }
        boolean showSoundIcon = faceArguments.isShowSoundIcon();
        // GONE also removes the icon's space from the layout.
        mSoundView.setVisibility(showSoundIcon ? View.VISIBLE : View.GONE);

        if (alignment == 0) {
            mTopText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if (alignment == 1) {
            mTopText.setGravity(Gravity.CENTER);
        }
        if (alignment == 2) {
            mTopText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        mTopText.setText(title);
        mTopText.setTextColor(Color.parseColor(titleColor));
        // Each entry is parsed in order; the first bad one throws and is caught in onCreate, so
        // the gradient view is never set.
        int[] colors = new int[topColors.length];
        for (int i = 0; i < topColors.length; i++) {
            colors[i] = Color.parseColor(topColors[i]);
        }
        mTopBgView.setColors(colors);

        if (enableRemind) {
            mFaceDetectRoundView.setTipTopTextColor(Color.parseColor(remindColor));
            mFaceDetectRoundView.setTipSecondTextColor(Color.parseColor(remindDetailColor));
        } else {
            // Transparent text hides the tips without changing the layout.
            mFaceDetectRoundView.setTipTopTextColor(Color.TRANSPARENT);
            mFaceDetectRoundView.setTipSecondTextColor(Color.TRANSPARENT);
        }

        mFaceDetectRoundView.setCircleLinePaintColor(Color.parseColor(lineColor));

        mFaceDetectRoundView.setCircleLineSelectPaintColor(Color.parseColor(scaleColor));

    }

    /**
     * This reuses this activity's result object and the shared JS callback with code -1, then
     * closes the screen.
     */
    private void callError(String message) {
        result.put("code", -1);
        result.put("message", message);
        result.put("data", null);
        UniBaiduFaceManager.getInstance().getUniJSCallback().invoke(result);
        finish();
    }

    /**
     * @param status    人脸检测返回的错误码，会在回调函数中设置
     * @param message   错误信息
     * @param imageMap  所有的采集图片集合。
     *                  如果活体是通过的,返回所有可用的感兴趣区域,用于后续人脸识别。
     *                  如果活体是失败: 1. 当失败的场景是假脸时,返回第一帧感兴趣区域;
     *                  2. 返回所有活体通过的感兴趣区域.
     * @param bestImageMap 所有的采集图片集合。
     *                     如果活体是通过的，仅返回最优图片感兴趣区域;
     *                     如果活体是失败,同上,返回的是所有活体通过的感兴趣区域.
     */
    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> imageMap, HashMap<String, ImageInfo> bestImageMap) {
        super.onDetectCompletion(status, message, imageMap, bestImageMap);
        // mIsCompletion comes from the base activity; an OK status without it sends nothing back.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(imageMap, bestImageMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The overlay is shown behind the dialog and hidden again in onRecollect.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /**
     * 获取最优抠图并回传给调用方
     *
     * @param imageMap     所有的采集图片集合
     * @param bestImageMap 最优图片集合
     */
    private void getBestImage(HashMap<String, ImageInfo> imageMap, HashMap<String, ImageInfo> bestImageMap) {
        if (imageMap != null && imageMap.size() > 0) {
            // 对所有图片做质量排序
            ArrayList<Map.Entry<String, ImageInfo>> imgList = new ArrayList<>(imageMap.entrySet());
            Collections.sort(imgList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> lhs, Map.Entry<String, ImageInfo> rhs) {
                    String[] lv = lhs.getKey().split("_");
                    String[] rv = rhs.getKey().split("_");
                    return Float.valueOf(rv[2]).compareTo(Float.valueOf(lv[2]));
                }
            });
        }

        String bestBase64 = null;
        if (bestImageMap != null && bestImageMap.size() > 0) {

            // 对最优图片集合做质量排序，取质量最高的一张
            ArrayList<Map.Entry<String, ImageInfo>> imgList = new ArrayList<>(bestImageMap.entrySet());
            // Sorts by the third "_"-separated part of each key, read as a float, in descending
            // order. For keys ending in 0.9 and 0.7, compare gives 0.7.compareTo(0.9) = -1, so 0.9
            // comes first. A key with fewer than three parts would throw here.
            Collections.sort(imgList, (lhs, rhs) -> {
                String[] lv = lhs.getKey().split("_");
                String[] rv = rhs.getKey().split("_");
                return Float.valueOf(rv[2]).compareTo(Float.valueOf(lv[2]));
            });
            // After the descending sort, index 0 holds the highest score.
            bestBase64 = imgList.get(0).getValue().getBase64();
        }
        Bitmap scaleImg = base64ToBitmap(bestBase64);
        // The size in pixels depends on screen density; at density 2.0, 80dp gives about 160 px,
        // used for both width and height.
        int px = DensityUtils.dip2px(getApplicationContext(), 80);

        /* 避免 图片太大 传输崩溃：缩放至 80dp*80dp */
        String img64 = bitmapToBase64(FaceSDKManager.getInstance().scaleImage(scaleImg, px, px));
        Log.d(TAG, "getBestImage: " + img64.length());
        // The success payload has code, message and image64 but no data key, unlike the error
        // payloads.
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("message", "识别成功....");
        data.put("image64", img64);
        UniBaiduFaceManager.getInstance().getUniJSCallback().invoke(data);
        finish();
    }

    /**
     * Encodes a bitmap as a JPEG at quality 100, then as Base64 with NO_WRAP so the string has no
     * line breaks. A null bitmap gives null.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // The bytes can still be read after close, because closing a ByteArrayOutputStream
                // has no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * The dialog can't be dismissed by a back press or an outside touch, so one of its two buttons
     * must be used. Custom texts and colours are applied only when non-empty; otherwise the dialog
     * keeps its own. onPause is called directly so the base activity's pause steps run while the
     * dialog is up; onRecollect undoes this with onResume.
     */
    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(FaceDetectExpActivity.this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // Tells the base activity that the timeout dialog is showing; both button handlers clear
        // it again.
        mHasShownTimeoutDialog = true;
        String tipsTimeout = faceArguments.getTipsTimeout();
        if (tipsTimeout != null && !tipsTimeout.isEmpty()) {
            mTimeoutDialog.setTvTitle(tipsTimeout);
        }
        String tipsTimeoutColor = faceArguments.getTipsTimeoutColor();
        if (tipsTimeoutColor != null && !tipsTimeoutColor.isEmpty()) {
            mTimeoutDialog.setTvTitleColor(tipsTimeoutColor);
        }
        String tipsRetry = faceArguments.getTipsRetry();
        if (tipsRetry != null && !tipsRetry.isEmpty()) {
            mTimeoutDialog.setRetryTitle(tipsRetry);
        }
        String tipsRetryColor = faceArguments.getTipsRetryColor();
        if (tipsRetryColor != null && !tipsRetryColor.isEmpty()) {
            mTimeoutDialog.setRetryTitleColor(tipsRetryColor);
        }
        String tipsReturn = faceArguments.getTipsReturn();
        if (tipsReturn != null && !tipsReturn.isEmpty()) {
            mTimeoutDialog.setReturnTitle(tipsReturn);
        }
        String tipsReturnColor = faceArguments.getTipsReturnColor();
        if (tipsReturnColor != null && !tipsReturnColor.isEmpty()) {
            mTimeoutDialog.setReturnTitleColor(tipsReturnColor);
        }
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        // Retry closes the dialog, hides the overlay and calls onResume so detection restarts on
        // the same screen.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mHasShownTimeoutDialog = false;
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onReturn() {
        // Return closes the dialog and the screen without invoking the JS callback.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mHasShownTimeoutDialog = false;
        }
        finish();
    }
}
