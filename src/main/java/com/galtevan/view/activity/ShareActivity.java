/*
 * Shows a QR code for an invite link built from the logged-in staff member's phone and name, with
 * a button that opens a share dialog for the same link. initView sizes a spacer view to the status
 * bar height, makes the navigation bar use a color resource as its background, and then builds the
 * link, the QR bitmap and the share action in that order.
 */
package com.galtevan.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.utils.YMDUtils;
import com.galtevan.utils.ZXingUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.ShareDialog;

public class ShareActivity extends BaseActivity {
    private RelativeLayout share_state_bar;
    private NavigationBarView share_bar;
    private ImageView share_img;

    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
    }

    private void initView() {
        share_state_bar = findViewById(R.id.share_state_bar);
        // The spacer's height is set to the device's status bar height, so the content below it
        // starts beneath the status bar.
        ViewGroup.LayoutParams layoutParams = share_state_bar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);
        share_state_bar.setLayoutParams(layoutParams);
        share_bar = findViewById(R.id.share_bar);
        share_bar.getNavigation_layout().setBackgroundColor(getResources().getColor(R.color.color00FFFFFF));
        share_bar.setTitle("分享");
        share_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        share_img = findViewById(R.id.share_img);
        // The staff phone goes into the query string as-is and the name is percent-encoded. The same string is both encoded
        // in the QR code and shared.
        shareUrl = "http://m.company.example/Master-worker-join.html?phone="
                + YMDUtils.getStaffPhone() + "&name=" + Uri.encode(YMDUtils.getStaffName());
        // Encodes the link as a 400 by 400 pixel bitmap. Glide loads that in-memory bitmap into
        // the image view and falls back to the placeholder and error images.
        Bitmap qrBitmap = ZXingUtils.createQRImage(shareUrl, 400, 400);
        Glide.with(context).load(qrBitmap)
                .placeholder(R.mipmap.img_load_in)
                .error(R.mipmap.img_load_error)
                .into(share_img);
        findViewById(R.id.share_btn).setOnClickListener(view -> {
            // The dialog receives the same shareUrl that is encoded in the QR code, together with
            // a fixed title and description.
            new ShareDialog(context, context).setShareUrl(shareUrl)
                    .setShareDesc("让手艺人不再靠天吃饭").setShareTitle("派师傅期待您的加入，马上注册！")
                    .show();
        });
    }
}
