/*
 * Shows whether four runtime permissions are granted (fine location, camera, external storage
 * write and audio recording) as switches that mirror the grant state. Tapping a switch does not
 * change a permission; it sends the user to a permission settings page through
 * PermissionPageManagement.goToSetting. Because checkPermission runs in onStart, the switches are
 * re-read each time the activity becomes visible again, including on return from that settings
 * page.
 */
package com.galtevan.view.activity.set;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.utils.PermissionPageManagement;
import com.galtevan.widget.NavigationBarView;

public class PermissionSetActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBarView permission_bar;
    private Switch permission_loaction;
    private Switch permission_camera;
    private Switch permission_photo;
    private Switch permission_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initView();
    }
    @Override
    protected void onStart() {
        super.onStart();
        checkPermission();
    }
    private void initView() {
        permission_bar = (NavigationBarView) findViewById(R.id.permission_bar);
        permission_bar.setTitle("权限设置");
        permission_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        permission_loaction = (Switch) findViewById(R.id.permission_loaction);
        permission_camera = (Switch) findViewById(R.id.permission_camera);
        permission_photo = (Switch) findViewById(R.id.permission_photo);
        permission_record = (Switch) findViewById(R.id.permission_record);


        // The activity itself is the click listener, so all four switches share the single onClick
        // below.
        permission_loaction.setOnClickListener(this);
        permission_camera.setOnClickListener(this);
        permission_photo.setOnClickListener(this);
        permission_record.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Every switch id leads to the same call. The tap also flips the switch on screen, and
        // that shown state stays until the next onStart resets it from the real grant.
        switch (view.getId()) {
           case R.id.permission_loaction:
           case R.id.permission_camera:
           case R.id.permission_photo:
           case R.id.permission_record:
               PermissionPageManagement.goToSetting(context);
           break;
        }
    }
    private  void checkPermission(){
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED (-1), so each
        // switch is checked only for a grant. For example, a denied camera permission leaves
        // permission_camera unchecked.
        int FINE_LOCATION = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int CAMERA = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int WRITE_PHOTO = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int RECORD_AUDIO = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        // PackageManager.PERMISSION_GRANTED is 0
        permission_loaction.setChecked(FINE_LOCATION==0?true:false);
        permission_camera.setChecked(CAMERA==0?true:false);
        permission_photo.setChecked(WRITE_PHOTO==0?true:false);
        permission_record.setChecked(RECORD_AUDIO==0?true:false);
    }
}
