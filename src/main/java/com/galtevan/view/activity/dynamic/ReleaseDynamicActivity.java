/*
 * Lets the user write text and choose between a picture post and a video post, then submits the
 * post to the server. Two fragments share one container, and the activity keeps only the selected
 * one visible. It records the choice in isReleasePicture and registers itself as each fragment's
 * OnReleaseListener. The send button calls onUpload on the visible fragment, and the uploadPicture
 * or uploadVideo callback builds the request from the attachment value plus the encoded text. A
 * reply with ResponseNum 1 ends the activity with result code 10003; any other reply or a network
 * failure leaves it open with a toast.
 */
package com.galtevan.view.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.OnReleaseListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.fragment.dynamic.ReleasePictureFragment;
import com.galtevan.view.fragment.dynamic.ReleaseVideoFragment;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener, OnReleaseListener {

    private NavigationBarView release_dynamic_bar;
    private EditText release_dynamic_et;
    private FragmentManager fm;
    private ImageView release_dynamic_picture_img;
    private ImageView release_dynamic_video_img;
    private TextView release_dynamic_picture_text;
    private TextView release_dynamic_video_text;
    /**
     * 判断是否当前为发布图片
     * ture为图片
     * false为视频
     */
    private boolean isReleasePicture = true;
    /**
     * Both fragment references stay null until the fragment is first shown or found by its tag;
     * release calls onUpload on whichever one matches isReleasePicture.
     */
    private ReleasePictureFragment pictureFragment;
    private ReleaseVideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_dynamic);
        initView();
    }

    private void initView() {
        // fm must be set before clickReleasePicture runs at the end of initView, because every
        // fragment transaction starts from it.
        fm = getSupportFragmentManager();
        release_dynamic_bar = findViewById(R.id.release_dynamic_bar);
        release_dynamic_bar.setTitle("发布动态");
        release_dynamic_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                ReleaseDynamicActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        release_dynamic_et = findViewById(R.id.release_dynamic_et);

        findViewById(R.id.release_dynamic_picture_layout).setOnClickListener(this);
        findViewById(R.id.release_dynamic_video_layout).setOnClickListener(this);

        release_dynamic_picture_img = findViewById(R.id.release_dynamic_picture_img);
        release_dynamic_video_img = findViewById(R.id.release_dynamic_video_img);
        release_dynamic_picture_text = findViewById(R.id.release_dynamic_picture_text);
        release_dynamic_video_text = findViewById(R.id.release_dynamic_video_text);

        // isReleasePicture starts true, so these two calls do what a tap on the picture tab would
        // do; the onClick guard would skip them.
        setTextState();
        clickReleasePicture();

        findViewById(R.id.release_dynamic_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_dynamic_send:
                // 发布
                release();
                break;
            case R.id.release_dynamic_picture_layout:
                // 发布图片 如果已经是选择图片了就不继续了
                if (isReleasePicture) {
                    return;
                }
                // The flag has to change before setTextState, which reads it to choose the
                // highlighted icon and text colour.
                isReleasePicture = true;
                setTextState();
                clickReleasePicture();
                break;
            case R.id.release_dynamic_video_layout:
                // 发布视频
                if (!isReleasePicture) {
                    return;
                }
                isReleasePicture = false;
                setTextState();
                clickReleaseVideo();
                break;
        }
    }

    /**
     * 点击了发布
     */
    private void release() {
        if (isReleasePicture) {
            // 上传了一张或者多张图片
            pictureFragment.onUpload();
        } else {
            // 上传了一个视频
            videoFragment.onUpload();
        }
    }

    /**
     * 上传了一张或者多张图片
     *
     * @param annex
     */
    @Override
    public void uploadPicture(String annex) {
        // 先判断是否上传了照片或者是说点什么
        if (YMDUtils.isEmpty(annex) && YMDUtils.isEmpty(release_dynamic_et.getText().toString())) {
            ToastUtil.showToast(context, "请说点什么或者添加几张图片。");
            return;
        }
        // The dialog appears only after validation passes, so the early return leaves nothing
        // open; upload dismisses it in both outcomes.
        Loading.showLoading(context);
        String s = release_dynamic_et.getText().toString();
        try {
            // URL-encodes the text and swaps every percent sign for a backtick, e.g. "a b" becomes
            // "a+b" and a three-byte UTF-8 character such as 你 becomes "`E4`BD`A0".
            s = URLEncoder.encode(s, "UTF-8").replace("%", "`");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the raw text would be sent unchanged.
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("Annex", annex);
        requestParams.put("Content", s);
        // TypeId "0" marks a picture post and "1" a video post. The remaining keys are the same on
        // both paths, with StaffId taken from the current user as author.
        requestParams.put("TypeId", "0");
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("sqlname", "insert_App_Forum_Theme");
        requestParams.put("datatype", "json");

        upload(requestParams);
    }

    /**
     * 上传视频
     *
     * @param annex
     */
    @Override
    public void uploadVideo(String annex, String videoUrl) {
        // Only videoUrl is checked here, not annex, so a post with text but no video still passes
        // and is sent with an empty Annex.
        if (YMDUtils.isEmpty(videoUrl) && YMDUtils.isEmpty(release_dynamic_et.getText().toString())) {
            ToastUtil.showToast(context, "请说点什么或者添加一个视频。");
            return;
        }

        Loading.showLoading(context);

        String s = release_dynamic_et.getText().toString();
        try {
            s = URLEncoder.encode(s, "UTF-8").replace("%", "`");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For example, annex "c.jpg" with videoUrl "v.mp4" yields Annex "c.jpg,v.mp4", while an
        // empty videoUrl yields "" even when annex is set.
        RequestParams requestParams = new RequestParams();
        // Both values go into Annex as one comma-separated string, annex first; a post without a video has none.
        requestParams.put("Annex", YMDUtils.isEmpty(videoUrl) ? "" : annex + "," + videoUrl);
        requestParams.put("Content", s);
        requestParams.put("TypeId", "1");
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("sqlname", "insert_App_Forum_Theme");
        requestParams.put("datatype", "json");

        upload(requestParams);
    }

    private void upload(RequestParams requestParams) {
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is stopped before the branch, so both a success and a
                // server-side failure close it. ResponseNum 1 is the only value treated as
                // success.
                JSONObject jsonObject = JSONObject.parseObject(result);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // 发布成功
                    ToastUtil.showToast(context, "发布成功");
                    // The launching intent goes back to the caller with result code 10003, and the
                    // caller gets that code only after a successful post.
                    Intent intent = getIntent();
                    setResult(10003, intent);
                    ReleaseDynamicActivity.this.finish();
                } else {
                    ToastUtil.showToast(context, "发布失败：" + jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * 更改字体颜色
     */
    private void setTextState() {
        if (isReleasePicture) {
            release_dynamic_picture_img.setImageResource(R.mipmap.icon_picture_click);
            release_dynamic_video_img.setImageResource(R.mipmap.icon_video_normal);
            release_dynamic_picture_text.setTextColor(getResources().getColor(R.color.color333333));
            release_dynamic_video_text.setTextColor(getResources().getColor(R.color.colorCCCCCC));
        } else {
            release_dynamic_picture_img.setImageResource(R.mipmap.icon_picture_normal);
            release_dynamic_video_img.setImageResource(R.mipmap.icon_video_click);
            release_dynamic_picture_text.setTextColor(getResources().getColor(R.color.colorCCCCCC));
            release_dynamic_video_text.setTextColor(getResources().getColor(R.color.color333333));
        }
    }

    /**
     * 点击图片，点击发布图片，显示图片布局
     */
    private void clickReleasePicture() {
        // 开启一个事件
        FragmentTransaction transaction = fm.beginTransaction();
        // This lookup runs only while pictureFragment is unset. It picks up fragments the manager
        // restored under their tags, so a recreated activity reuses them instead of adding
        // duplicates to the container.
        if (pictureFragment == null) {
            pictureFragment = (ReleasePictureFragment) fm.findFragmentByTag("release_picture");
            videoFragment = (ReleaseVideoFragment) fm.findFragmentByTag("release_video");
        }
        // 把另一个布局隐藏掉
        hideFragment(videoFragment, transaction);
        if (pictureFragment == null) {
            pictureFragment = new ReleasePictureFragment();
            pictureFragment.setListener(this);
            // The tag given here is the one the lookup above searches for.
            transaction.add(R.id.release_dynamic_content_layout, pictureFragment, "release_picture");
        } else {
            // setListener is repeated on a reused fragment so that it holds this activity
            // instance.
            pictureFragment.setListener(this);
            transaction.show(pictureFragment);
        }
        transaction.commit();
    }

    /**
     * 点击视频，点击发布视频，显示视频的布局
     */
    private void clickReleaseVideo() {
        // This method does no tag lookup, because initView always runs clickReleasePicture first,
        // and that step has already resolved both references.
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(pictureFragment, transaction);
        if (videoFragment == null) {
            videoFragment = new ReleaseVideoFragment();
            videoFragment.setListener(this);
            transaction.add(R.id.release_dynamic_content_layout, videoFragment, "release_video");
        } else {
            videoFragment.setListener(this);
            transaction.show(videoFragment);
        }
        transaction.commit();
    }
}
