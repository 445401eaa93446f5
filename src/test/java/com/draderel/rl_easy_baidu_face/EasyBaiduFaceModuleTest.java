/*
 * Checks EasyBaiduFaceModule from the host's side under Robolectric. Each test gets a fresh host
 * activity and module, starts identification with relaxed JSON, and records every callback result
 * in arrival order. The tests cover argument storage before the licence refusal, empty licence
 * IDs, the camera permission answer, release of the SDK config, and WXEntryActivity.
 */
package com.draderel.rl_easy_baidu_face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.draderel.rl_easy_baidu_face.manager.UniBaiduFaceManager;
import com.velrenia.worker.wxapi.WXEntryActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EasyBaiduFaceModuleTest {
    /**
     * The message that every test reaching the licence check expects.
     */
    private static final String LICENCE_REFUSED = "license check failed: the stand-in SDK holds no valid license";
    /**
     * Each callback's data is copied into a new HashMap, so the record does not share the map the
     * module passed.
     */
    private final List<Map<String, Object>> results = new ArrayList<>();
    private Activity host;
    private EasyBaiduFaceModule module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new EasyBaiduFaceModule();
        // The module reaches its host through this instance, so it is set before any call.
        module.mUniSDKInstance = new UniSDKInstance(host);
    }

    @SuppressWarnings("unchecked")
    private void start(String arguments) {
        // fastjson accepts single quotes and unquoted keys, which the argument strings below use.
        module.startFaceIdentification(JSON.parseObject(arguments),
                data -> results.add(new HashMap<>((Map<String, Object>) data)));
    }

    /**
     * A result must contain the key data with a null value, not merely lack the key.
     */
    private void assertResult(int index, int code, String message) {
        Map<String, Object> result = results.get(index);
        // The int expected value is boxed to Integer, so the module's code must be an Integer for
        // this to pass.
        assertEquals(code, result.get("code"));
        assertEquals(message, result.get("message"));
        assertTrue(result.containsKey("data"));
        assertNull(result.get("data"));
    }

    @Test
    public void getVersionReturnsTheSdkVersion() {
        assertEquals(FaceSDKManager.getVersion(), module.getVersion());
    }

    @Test
    public void licenceRefusalReachesTheCallbackAfterTheArgumentsAreStored() {
        // Camera permission granted beforehand, so start makes no permission request and goes
        // straight on to the licence check.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start("{licenseID:'key', title:'T', topColors:['#000000','#FFFFFF']}");

        // The arguments are stored in UniBaiduFaceManager even though the licence is then refused.
        assertEquals("T", UniBaiduFaceManager.getInstance().getArguments().getTitle());
        assertEquals(2, UniBaiduFaceManager.getInstance().getArguments().getTopColors().length);
        assertEquals(1, results.size());
        assertResult(0, -1, LICENCE_REFUSED);
        // No capture screen is started after the refusal.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void missingOrEmptyLicenceIdIsReportedWithoutSdkCall() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start("{}");
        // An absent licenseID and an empty one are reported the same way.
        start("{licenseID:''}");

        // Exactly two results: neither start goes on to a permission request or an SDK result.
        assertEquals(2, results.size());
        assertResult(0, -1, "licenseID 不能为空");
        assertResult(1, -1, "licenseID 不能为空");
    }

    @Test
    public void cameraPermissionAnswerDecidesWhetherCaptureGoesOn() {
        // Camera permission is not granted here, so start asks for CAMERA alone.
        start("{licenseID:'key'}");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        String[] permissions = request.requestedPermissions;

        // A result with a different request code is ignored and produces no callback.
        module.onRequestPermissionsResult(request.requestCode + 1, permissions, new int[0]);
        assertTrue(results.isEmpty());

        // An empty grant array counts as a refusal, the same as a PERMISSION_DENIED entry.
        module.onRequestPermissionsResult(request.requestCode, permissions, new int[0]);
        module.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertResult(0, -1, "request camera permission not allowed");
        assertResult(1, -1, "request camera permission not allowed");

        // Granting lets start go on, and it then meets the licence refusal, giving the third
        // result.
        module.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, results.size());
        assertResult(2, -1, LICENCE_REFUSED);
    }

    @Test
    public void destorySdkReleasesTheConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // After destorySDK, FaceSDKManager hands out a different FaceConfig object.
        module.destorySDK();
        assertNotSame(config, FaceSDKManager.getInstance().getFaceConfig());
    }

    @Test
    public void wxEntryActivityIsExportedAndRunsWhatItInherits() throws Exception {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The activity finishes as soon as setup runs.
        assertTrue(activity.isFinishing());
        assertTrue(host.getPackageManager()
                .getActivityInfo(new ComponentName(host, WXEntryActivity.class), 0).exported);
    }
}
