/*
 * Turns preview frames into scored JPEG captures and reports them to the one callback it was
 * given: detection reports only after enough frames and sends the single best image, while
 * liveness reports on every frame. setPreviewSize must come first, because process reads width
 * times height luma bytes from the array. After a result or a timeout is reported, process does
 * nothing until reset, which also restarts the clock.
 */
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;

import com.baidu.idl.face.platform.listener.IDetectStrategyCallback;
import com.baidu.idl.face.platform.listener.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the face SDK's detect and liveness strategies. It finds no real faces: each preview
 * frame (NV21) becomes a grey image scored by its mean brightness (0-1) and keyed
 * name_index_score. Detection is OK after the config's image count of frames, liveness after one
 * frame per action; both time out once the config's detect time passes without completion.
 */
public class FaceStrategyModule {
    private final FaceConfig config;
    private final IDetectStrategyCallback detectCallback;
    private final ILivenessStrategyCallback livenessCallback;
    private final HashMap<String, ImageInfo> images = new HashMap<>();
    private final HashMap<String, ImageInfo> originals = new HashMap<>();
    private int width;
    private int height;
    private int frames;
    private boolean finished;
    private long startTime;

    FaceStrategyModule(FaceConfig config, IDetectStrategyCallback detectCallback,
                       ILivenessStrategyCallback livenessCallback) {
        this.config = config;
        this.detectCallback = detectCallback;
        this.livenessCallback = livenessCallback;
        reset();
    }

    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        images.clear();
        originals.clear();
        frames = 0;
        finished = false;
        startTime = SystemClock.elapsedRealtime();
    }

    public void process(byte[] nv21) {
        if (finished) {
            return;
        }
        if (SystemClock.elapsedRealtime() - startTime > config.getTimeDetectModule()) {
            finished = true;
            report(FaceStatusNewEnum.DetectRemindCodeTimeout, "采集超时", null, null);
            return;
        }
        int[] pixels = new int[width * height];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int grey = nv21[i] & 0xff;
            sum += grey;
            pixels[i] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        ImageInfo image = new ImageInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        String score = String.valueOf(sum / 255f / pixels.length);
        images.put("crop_" + frames + "_" + score, image);
        originals.put("original_" + frames + "_" + score, image);
        frames++;
        if (detectCallback != null) {
            if (frames >= config.getCacheImageNum()) {
                finished = true;
                report(FaceStatusNewEnum.OK, "采集成功", images, best(images));
            }
            return;
        }
        List<LivenessTypeEnum> actions = config.getLivenessTypeList();
        finished = frames >= actions.size();
        if (finished) {
            report(FaceStatusNewEnum.OK, "活体检测成功", images, originals);
        } else {
            report(FaceStatusNewEnum.FaceLivenessActionComplete, actions.get(frames).getPrompt(), images, originals);
        }
    }

    private static HashMap<String, ImageInfo> best(HashMap<String, ImageInfo> all) {
        Map.Entry<String, ImageInfo> best = null;
        for (Map.Entry<String, ImageInfo> entry : all.entrySet()) {
            if (best == null || score(entry.getKey()) > score(best.getKey())) {
                best = entry;
            }
        }
        HashMap<String, ImageInfo> result = new HashMap<>();
        result.put(best.getKey(), best.getValue());
        return result;
    }

    private static float score(String key) {
        return Float.parseFloat(key.substring(key.lastIndexOf('_') + 1));
    }

    private void report(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64Images,
                        HashMap<String, ImageInfo> otherImages) {
        if (detectCallback != null) {
            detectCallback.onDetectCompletion(status, message, base64Images, otherImages);
        } else {
            livenessCallback.onLivenessCompletion(status, message, base64Images, otherImages, frames);
        }
    }
}
