/*
 * Shows the staff record screen: the name and head image stored in YMDUtils, plus statistics that
 * arrive through RecordViewModel. onCreate runs initView and then setViewData. initView wires the
 * views, asks the view model for user info and observes its userInfo LiveData. Each JSON string it
 * emits goes both to the grid adapter and to setData, which fills four count labels and computes
 * the integral score. A grid tap reaches onclick through the adapter callback, which picks a
 * string by position and shows a popup above the tapped cell; the popups' auto-close timers live
 * in popDisposables until onDestroy.
 */
package com.galtevan.view.activity.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.just.agentweb.LogUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galtevan.R;
import com.galtevan.adapter.AdapterClick;
import com.galtevan.adapter.RecordAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.user.viewModel.RecordViewModel;
import com.calvavan.core.widget.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RecordActivity extends BaseActivity {
    private TextView integral, textComplaints, textCommendations, textServicerecommendation, textSafetylosses;
    private CircleImageView record_head_image;
    private TextView record_name;
    private RecyclerView recordRl;
    private RecordAdapter recordAdapter;
    private RecordViewModel recordViewModel;
    private RelativeLayout record_state_bar;
    /**
     * Collects the three-second close timer of every popup shown, so onDestroy can cancel timers
     * that are still pending.
     */
    private final CompositeDisposable popDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        initView();
        setViewData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        recordViewModel = ViewModelProviders.of(this).get(RecordViewModel.class);
        //设置自定义状态栏高度
        record_state_bar = findViewById(R.id.record_state_bar);
        ViewGroup.LayoutParams layoutParams = record_state_bar.getLayoutParams();
        // The placeholder bar is sized to the system status bar height, so the content below it
        // starts under the status bar.
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);
        record_state_bar.setLayoutParams(layoutParams);


        textComplaints = findViewById(R.id.text_complaints);
        textCommendations = findViewById(R.id.text_commendations);
        textSafetylosses = findViewById(R.id.text_safetylosses);
        textServicerecommendation = findViewById(R.id.text_servicerecommendation);
        integral = findViewById(R.id.integral);
        recordRl = findViewById(R.id.record_rl);
        findViewById(R.id.record_back).setOnClickListener(view -> {
            finish();
        });
        record_head_image = findViewById(R.id.record_head_image);
        record_name = findViewById(R.id.record_name);
        // The request is made before the observer is registered; LiveData hands its latest value
        // to an observer once it becomes active, so an early result is still delivered.
        recordViewModel.getNewUserInfo();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recordRl.setLayoutManager(manager);
        recordAdapter = new RecordAdapter(null, this);
        recordRl.setAdapter(recordAdapter);


        recordViewModel.userInfo.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Each update must be a JSON object with a ResultObj array. The whole array goes
                // to the grid, and its first element drives setData.
                JSONObject jsonObject = JSONObject.parseObject(s);
                recordAdapter.setDatas(jsonObject.getJSONArray("ResultObj"));

                LogUtils.e("tag   ", jsonObject.toString());
                setData(jsonObject);
            }
        });
        recordAdapter.setAdapterClick(new AdapterClick() {
            @Override
            public void onClick(View tag, int po) {
                onclick(tag, po);
            }
        });


    }

    /**
     * 点击指定条目获取显示内容弹popuwindow
     *
     * @param tag
     * @param po
     */
    private void onclick(View tag, int po) {
        //0-5  出勤次数,评价次数，正面评价，准时次数，完工次数，完工图片
        if (po == 0) {
            // Positions 0 to 5 each map to one string resource; any other position shows no popup.
            showPopWindows(tag, getString(R.string.attendance));
        } else if (po == 1) {
            showPopWindows(tag, getString(R.string.evaluation));
        } else if (po == 2) {
            showPopWindows(tag, getString(R.string.positivereview));
        } else if (po == 3) {
            showPopWindows(tag, getString(R.string.punctuality));
        } else if (po == 4) {
            showPopWindows(tag, getString(R.string.completion));
        } else if (po == 5) {
            showPopWindows(tag, getString(R.string.completedphotos));
        }
    }

    private void showPopWindows(View tag, String text) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.record_popwindow, null);

        // Passing true makes the popup focusable. The popup wraps its content, whose size is only
        // known after the measure call below.
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView recordPw = contentView.findViewById(R.id.text);
        recordPw.setText(text);
        // ColorDrawable(0) gives a fully transparent background behind the custom layout.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Measuring with 0, 0 (UNSPECIFIED) makes the content report its natural size before it is
        // shown.
        contentView.measure(0, 0);
        int offsetX = contentView.getMeasuredWidth();
        // offsetY places the popup above the tapped view. Its bottom edge sits on the view's top,
        // and it is shifted 20 px left. For a view at (300, 800) and a popup 120 px high, the
        // popup shows at (280, 680).
        int offsetY = contentView.getMeasuredHeight();
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        tag.getLocationOnScreen(location);

        // 在控件上方显示
        mPopWindow
                .showAtLocation(tag, Gravity.NO_GRAVITY, location[0] - 20,
                        location[1] - offsetY);
        mPopWindow.update();
        String text1 = (String) tag.getTag();
        // Tapping the popup closes it early. The later timer then finds it not showing and does
        // nothing.
        contentView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) mPopWindow.dismiss();
            }
        });


        //三秒后关闭popuwindow
        popDisposables.add(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each popup has its own timer, so several popups can be open at once. The
                        // isShowing check skips popups already closed by a tap.
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                }));
    }

    /**
     * 将json对象的数据赋值给view控件
     *
     * @param jsonObject
     */
    private void setData(JSONObject jsonObject) {
        // Only the first element of ResultObj is read, so an empty array throws here. getDouble
        // returns a boxed Double, so a missing key throws NullPointerException when it is unboxed
        // into a double.
        JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
        double attendance = jsonObject1.getDouble("attendance");
        double Evaluation = jsonObject1.getDouble("Evaluation");
        double Positivereview = jsonObject1.getDouble("Positivereview");
        double Punctuality = jsonObject1.getDouble("Punctuality");
        double completion = jsonObject1.getDouble("completion");
        double completedphotos = jsonObject1.getDouble("completedphotos");
        double complaints = jsonObject1.getDouble("complaints");
        double commendations = jsonObject1.getDouble("commendations");
        double safetylosses = jsonObject1.getDouble("safetylosses");
        double servicerecommendation = jsonObject1.getDouble("servicerecommendation");
        // The four counts are formatted by YMDUtils.getDouble before being put into the labels.
        String complaintsStr = YMDUtils.getDouble(complaints);
        textComplaints.setText("投诉个数:  " + complaintsStr + "个");
        String commendationsStr = YMDUtils.getDouble(commendations);
        textCommendations.setText("表扬个数:  " + commendationsStr + "个");
        String safetylossesStr = YMDUtils.getDouble(safetylosses);
        textSafetylosses.setText("安损个数:  " + safetylossesStr + "个");

        String servicerecommendationStr = YMDUtils.getDouble(servicerecommendation);
        textServicerecommendation.setText("增值业务推荐:  " + servicerecommendationStr + "个");
        double v1 = attendance + Evaluation + Positivereview + Punctuality + completion + completedphotos;
        // The score is the sum of the six grid statistics, minus 10 per complaint, plus 5 per
        // commendation, minus 5 per safety loss and plus 10 per service recommendation. With v1 =
        // 100, 1 complaint, 2 commendations, 0 losses and 1 recommendation: 100 - 10 + 10 - 0 + 10
        // = 110.
        double v = v1 - complaints * 10 + commendations * 5 - safetylosses * 5 + servicerecommendation * 10;
        int v2 = YMDUtils.getInt(v);
        integral.setText(v2 + "");
    }

    /**
     * 设置view需要显示的初始数据
     */
    private void setViewData() {
        // The head image and name come from values stored in YMDUtils, not from the network
        // response. The default head image covers both loading and a failed load.
        Glide.with(context)
                .load(YMDUtils.getHeadImg())
                .placeholder(R.mipmap.img_def_head)
                .error(R.mipmap.img_def_head)
                .into(record_head_image);
        record_name.setText(YMDUtils.getStaffName());
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any pending close timers before the activity is torn down.
        popDisposables.dispose();
        super.onDestroy();
    }
}
