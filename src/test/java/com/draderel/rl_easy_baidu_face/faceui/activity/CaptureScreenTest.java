/*
 * Drives FaceDetectExpActivity and FaceLivenessExpActivity with the argument set ARGUMENTS,
 * overriding one key per case where needed. open stores the arguments and a recording callback in
 * UniBaiduFaceManager before building a screen, and feed pushes uniform grey frames through the
 * screen's shadow camera. Results arrive synchronously in results, so each test checks them right
 * after feeding. The tests cover the screen's look, the image sent back, argument validation, the
 * timeout dialog, the sound toggle, and BaseActivity's permission request and toast.
 */
package com.draderel.rl_easy_baidu_face.faceui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.draderel.rl_easy_baidu_face.FaceDetectExpActivity;
import com.draderel.rl_easy_baidu_face.FaceLivenessExpActivity;
import com.draderel.rl_easy_baidu_face.R;
import com.draderel.rl_easy_baidu_face.manager.UniBaiduFaceManager;
import com.draderel.rl_easy_baidu_face.model.UniFaceArguments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureScreenTest {
    /**
     * A complete, valid argument set. The tests show that titleAlignment 0 gives left and 2 gives
     * right gravity, and that colours are hex strings.
     */
    private static final String ARGUMENTS = "{title:'人脸采集', titleColor:'#FFFFFF', titleAlignment:0,"
            + " tipsTimeout:'超时了', tipsTimeoutColor:'#FF0000', tipsRetry:'再试', tipsRetryColor:'#00FF00',"
            + " tipsReturn:'退出', tipsReturnColor:'#0000FF', topColors:['#112233','#445566'],"
            + " lineColor:'#FFFFFF', scaleColor:'#00FF00', enableRemind:true, remindColor:'#FFFFFF',"
            + " remindDetailColor:'#EEEEEE', showSoundIcon:true}";
    /**
     * Each callback's data is copied, in arrival order.
     */
    private final List<Map<String, Object>> results = new ArrayList<>();
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granting all three permissions up front keeps BaseActivity from asking, which it does
        // when storage is denied, as the last test shows.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Front camera 0, so openCamera has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        // release makes FaceSDKManager hand out a new FaceConfig, so sound or liveness settings
        // from an earlier test do not carry over.
        FaceSDKManager.getInstance().release();
    }

    @SuppressWarnings("unchecked")
    private <T extends FaceDetectActivity> T open(Class<T> screen, JSONObject arguments) {
        // Set before the screen is built, because the title is already applied when setup returns.
        UniBaiduFaceManager.getInstance().setArguments(arguments.toJavaObject(UniFaceArguments.class));
        UniBaiduFaceManager.getInstance().setUniJSCallback(data -> results.add(new HashMap<>((Map<String, Object>) data)));
        // setup runs create, start and resume, so mCamera is already open when open returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static JSONObject arguments(String key, Object value) {
        // Parsed fresh on each call so that one test's override never reaches another; a null
        // value keeps the key with null.
        JSONObject arguments = JSON.parseObject(ARGUMENTS);
        arguments.put(key, value);
        return arguments;
    }

    private static void feed(FaceDetectActivity screen, int... greys) {
        for (int grey : greys) {
            // Each frame is 460800 bytes (640x480 NV21), all set to one grey value.
            byte[] frame = new byte[640 * 480 * 3 / 2];
            Arrays.fill(frame, (byte) grey);
            // The shadow calls onPreviewFrame synchronously, so results can be checked immediately
            // afterwards.
            shadowOf(screen.mCamera).invokePreviewCallback(frame);
        }
    }

    /**
     * A success must carry code 0, the expected message, and the image as NO_WRAP Base64 under
     * image64.
     */
    private Bitmap successImage(int index) {
        Map<String, Object> result = results.get(index);
        assertEquals(0, result.get("code"));
        assertEquals("识别成功....", result.get("message"));
        byte[] jpeg = Base64.decode((String) result.get("image64"), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static void assertGrey(int grey, Bitmap image) {
        // Reads the green channel of the centre pixel, allowing a difference of up to 3 from the
        // expected level.
        int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertEquals(grey, Color.green(pixel), 3);
    }

    @Test
    public void detectScreenAppliesTheLookAndSendsTheBrightestFrameAt80dp() {
        FaceDetectExpActivity screen = open(FaceDetectExpActivity.class, JSON.parseObject(ARGUMENTS));
        assertEquals("人脸采集", screen.mTopText.getText().toString());
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, screen.mTopText.getGravity());
        assertEquals(Color.WHITE, screen.mTopText.getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.mSoundView.getVisibility());

        // Greys 60 and then 200 produce no result yet; the third frame, 120, completes detection.
        feed(screen, 60, 200);
        assertTrue(results.isEmpty());
        feed(screen, 120);

        assertEquals(1, results.size());
        Bitmap image = successImage(0);
        // 80 dp in pixels, rounded; at density 1 the image is 80x80, and at density 2 it is
        // 160x160.
        int size = Math.round(80 * application.getResources().getDisplayMetrics().density);
        assertEquals(size, image.getWidth());
        assertEquals(size, image.getHeight());
        // The brightest of the three frames, 200, is the one sent back.
        assertGrey(200, image);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void livenessScreenRunsTheConfiguredActionsAndSendsTheBestOriginal() {
        // Two liveness actions are configured, so the test expects a result after two frames.
        FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(
                Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth));
        // titleAlignment 2 gives right gravity.
        FaceLivenessExpActivity screen = open(FaceLivenessExpActivity.class, arguments("titleAlignment", 2));
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, screen.mTopText.getGravity());

        feed(screen, 160);
        assertTrue(results.isEmpty());
        feed(screen, 90);

        Bitmap image = successImage(0);
        // The liveness screen sends the full 640x480 frame, the first one at grey 160, not the
        // later frame at 90.
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
        assertGrey(160, image);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingShortOrMalformedArgumentsAreReportedOnceAndCloseTheScreen() {
        // Four bad cases: a null tipsRetry, a topColors list of one entry, an unparsable colour
        // and an empty colour.
        FaceDetectExpActivity detect = open(FaceDetectExpActivity.class, arguments("tipsRetry", null));
        FaceLivenessExpActivity liveness = open(FaceLivenessExpActivity.class,
                arguments("topColors", new String[]{"#112233"}));
        FaceDetectExpActivity badColour = open(FaceDetectExpActivity.class, arguments("lineColor", "red1"));
        FaceLivenessExpActivity emptyColour = open(FaceLivenessExpActivity.class, arguments("titleColor", ""));

        // Exactly one result per screen, each with its own message.
        assertEquals(4, results.size());
        assertEquals(-1, results.get(0).get("code"));
        assertEquals("The parameter of tipsRetry cannot be empty", results.get(0).get("message"));
        assertEquals("The topColors parameter must be longer than 2", results.get(1).get("message"));
        assertEquals("The colour parameters must be valid colours", results.get(2).get("message"));
        assertEquals("The colour parameters must be valid colours", results.get(3).get("message"));
        // The titles stay empty, so validation failed before the title was applied.
        assertEquals("", detect.mTopText.getText().toString());
        assertEquals("", liveness.mTopText.getText().toString());
        for (FaceDetectActivity screen : Arrays.asList(detect, liveness, badColour, emptyColour)) {
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void timeoutDialogShowsTheArgumentsAndRetryStartsCaptureAgain() {
        FaceDetectExpActivity screen = open(FaceDetectExpActivity.class, JSON.parseObject(ARGUMENTS));
        Camera first = screen.mCamera;
        // 16 seconds is past the strategy's timeout, so the next frame brings up the dialog
        // instead of a result.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        feed(screen, 100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_timeout_title);
        TextView retry = dialog.findViewById(R.id.dialog_timeout_retry);
        TextView back = dialog.findViewById(R.id.dialog_timeout_return);
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so back cannot dismiss it; only its buttons can.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("超时了", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("再试", retry.getText().toString());
        assertEquals(Color.GREEN, retry.getCurrentTextColor());
        assertEquals("退出", back.getText().toString());
        assertEquals(Color.BLUE, back.getCurrentTextColor());
        // mViewBg is shown behind the dialog and hidden again on retry.
        assertEquals(View.VISIBLE, screen.mViewBg.getVisibility());
        assertTrue(results.isEmpty());

        // Retry dismisses the dialog, hides the background and opens a new camera, after which
        // three frames complete detection.
        retry.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, screen.mViewBg.getVisibility());
        assertNotSame(first, screen.mCamera);
        feed(screen, 100, 100, 100);
        assertEquals(0, results.get(0).get("code"));
    }

    @Test
    public void returnOnTheTimeoutDialogKeepsDefaultsForEmptyOrBadTextsAndClosesWithoutCallback() {
        // Unlike titleColor and lineColor, these two keys are expected to fall back rather than be
        // rejected: the default timeout title and the layout colour #212121.
        JSONObject arguments = arguments("tipsTimeout", "");
        arguments.put("tipsTimeoutColor", "red1");
        FaceLivenessExpActivity screen = open(FaceLivenessExpActivity.class, arguments);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        feed(screen, 100);

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_timeout_title);
        assertEquals(screen.getString(R.string.timeout_title), title.getText().toString());
        assertEquals(Color.parseColor("#212121"), title.getCurrentTextColor());
        // Return finishes the screen and sends no callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_timeout_return).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void soundIconShowsAndTogglesVoicePrompts() {
        FaceDetectExpActivity screen = open(FaceDetectExpActivity.class, JSON.parseObject(ARGUMENTS));
        // The icon starts in the on state, because the freshly released config has sound on.
        assertEquals(R.drawable.ic_sound_on, shadowOf(screen.mSoundView.getDrawable()).getCreatedFromResId());

        // Each click flips the SDK config's sound flag and swaps the icon to match.
        screen.mSoundView.performClick();
        assertFalse(FaceSDKManager.getInstance().getFaceConfig().isSound());
        assertEquals(R.drawable.ic_sound_off, shadowOf(screen.mSoundView.getDrawable()).getCreatedFromResId());
        screen.mSoundView.performClick();
        assertTrue(FaceSDKManager.getInstance().getFaceConfig().isSound());

        // showSoundIcon false hides the icon altogether.
        FaceDetectExpActivity hidden = open(FaceDetectExpActivity.class, arguments("showSoundIcon", false));
        assertEquals(View.GONE, hidden.mSoundView.getVisibility());
    }

    @Test
    public void baseActivityAsksForMissingPermissionsAndShowsCustomToast() {
        // With storage denied, BaseActivity asks for both storage permissions at creation, using
        // request code 99.
        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The toast text goes into the toast_txt view, and the toast is centred.
        activity.showCustomToast("请稍候");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请稍候", ((TextView) toast.getView().findViewById(R.id.toast_txt)).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }
}
