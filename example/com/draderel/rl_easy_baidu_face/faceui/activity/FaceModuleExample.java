/*
 * Runs the plugin module the way a uni-app host would, under Robolectric. It reads the argument
 * JSON from a file and calls startFaceIdentification with a callback that prints each result. It
 * answers the camera permission request the module makes, granting or denying it. When granted, it
 * opens the capture screen that the arguments choose and feeds it synthetic preview frames,
 * printing progress to standard out.
 */
package com.draderel.rl_easy_baidu_face.faceui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.draderel.rl_easy_baidu_face.EasyBaiduFaceModule;
import com.draderel.rl_easy_baidu_face.FaceDetectExpActivity;
import com.draderel.rl_easy_baidu_face.FaceLivenessExpActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Does the uni-app host's part, and no more, under Robolectric:
 * {@code mvn -B -Pexample test [-Dexample.arguments=FILE] [-Dexample.camera=denied]}.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceModuleExample {

    @Test
    public void run() throws Exception {
        String path = System.getProperty("example.arguments", "example/arguments.json");
        // Any value other than exactly "denied", including no property at all, counts as granted.
        boolean granted = !"denied".equals(System.getProperty("example.camera"));
        // The whole file is read and decoded as UTF-8; a missing or unparsable file throws and
        // ends the run.
        JSONObject arguments = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        // WriteMapNullValue keeps keys whose value is null in the printed JSON, so a result
        // carrying data:null still shows the data key.
        UniJSCallback print = data -> System.out.println("callback: "
                + JSON.toJSONString(data, SerializerFeature.WriteMapNullValue));

        // setup() takes the activity through create, start and resume, so it can receive the
        // module's permission requests.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EasyBaiduFaceModule module = new EasyBaiduFaceModule();
        // The host activity given here is the one whose permission requests are read back below.
        module.mUniSDKInstance = new UniSDKInstance(host);
        System.out.println("getVersion: " + module.getVersion());

        module.startFaceIdentification(arguments, print);
        // Null when no permission request reached the host; no answer is then delivered.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        if (request != null) {
            if (granted) {
                // Granting at the application shadow first makes later permission checks agree
                // with the result delivered next.
                shadowOf(host.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // Only one result code is passed, for the single permission requested; the module
            // tests show that this is CAMERA.
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        // After a denial nothing further runs, so no capture screen is opened.
        if (!granted) {
            return;
        }

        // The licence check refused above, as it must; from here on is what runs behind it.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers camera 0 as front-facing so that openCamera, which returns early when the
        // camera count is zero, finds a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // getBooleanValue treats a missing enableLiveness as false, which picks the silent detect
        // screen.
        Class<? extends FaceDetectActivity> screenClass = arguments.getBooleanValue("enableLiveness")
                ? FaceLivenessExpActivity.class : FaceDetectExpActivity.class;
        System.out.println("behind the licence: opening " + screenClass.getSimpleName());
        FaceDetectActivity screen = Robolectric.buildActivity(screenClass).setup().get();
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one NV21 frame at 640x480 (12 bits per
        // pixel).
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Tries greys 60, 100, 140, 180 and 220, and stops early once the screen is finishing, for
        // example after a result was sent.
        for (int grey = 60; grey < 256 && !screen.isFinishing(); grey += 40) {
            Arrays.fill(frame, (byte) grey);
            System.out.println("frame of grey " + grey);
            // The shadow calls the screen's onPreviewFrame directly, as a real camera would for
            // each frame.
            shadowOf(screen.mCamera).invokePreviewCallback(frame);
        }
    }
}
