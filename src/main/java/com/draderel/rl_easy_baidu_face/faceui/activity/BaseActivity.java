/*
 * Asks at runtime for the camera and storage permissions that are not yet granted, using request
 * code 99, when the activity is created. It also provides a short, centred toast built from a
 * custom layout. Requests are made only on API level 23 or higher.
 */
package com.draderel.rl_easy_baidu_face.faceui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draderel.rl_easy_baidu_face.R;

import java.util.ArrayList;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //申请相机及存储权限
        requestPermissions(99);
    }

    // 动态获取权限
    public void requestPermissions(int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //permissions 动态 申请权限
                ArrayList<String> neededPermissions = new ArrayList<String>();
                // Each permission is checked on its own so only the denied ones are requested; if
                // all are granted, no request is made.
                if (checkSelfPermission(Manifest.permission.CAMERA)  != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.CAMERA);
                }

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // On Android, requesting an empty array would still start a request with no
                // permissions, so the list is only sent when it is non-empty.
                if (neededPermissions.size() >= 1) {
                    //将list 转成 数组
                    String[] neededPermissionsarr = new String[neededPermissions.size()];
                    for (int i = 0; i < neededPermissionsarr.length; i++) {
                        neededPermissionsarr[i] = neededPermissions.get(i);
                    }
                    requestPermissions(neededPermissionsarr, requestCode);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so onCreate carries on whether or not the request went
            // out.
            e.printStackTrace();
        }
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
        }
    }

    public void showCustomToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated on each call, and the toast is shown for the short duration at
        // the screen centre with no offset.
        View layout = inflater.inflate(R.layout.setting_toast_layout, findViewById(R.id.toast_layout));
        TextView txt = layout.findViewById(R.id.toast_txt);
        txt.setText(text);
        Toast customToast=new Toast(BaseActivity.this);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setGravity(Gravity.CENTER,0,0);
        customToast.setView(layout);
        customToast.show();
    }
}
