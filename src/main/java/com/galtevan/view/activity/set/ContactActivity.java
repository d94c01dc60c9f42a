/*
 * Shows a contact screen with a navigation bar whose back button closes the activity, and an
 * ImageView that Glide fills from a fixed remote image address. onCreate sets the layout, then
 * wires the views in initView, then calls initMap with the saved state.
 */
package com.galtevan.view.activity.set;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

public class ContactActivity extends BaseActivity {
    private NavigationBarView contact_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        initMap(savedInstanceState);
    }
    private void initView() {
        contact_bar = (NavigationBarView) findViewById(R.id.contact_bar);
        ImageView map = findViewById(R.id.map);
        // Glide loads asynchronously. The placeholder drawable shows until the image arrives, and
        // the error drawable replaces it if the load fails, so the map slot is not left blank
        // while loading or after a failure.
        Glide.with(context).load("http://www.app-host.example/statics/images/images/map.png")
                .placeholder(R.mipmap.img_load_in).error(R.mipmap.img_load_error).into(map);
        contact_bar.getTitleView().setText("联系我们");
        contact_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initMap(Bundle savedInstanceState) {
    }


}
