/*
 * Builds the "my" page fragment: it inflates the layout, sends each tapped row to another
 * activity, and fills the profile figures from three POST requests made through OkHttpUtils to the
 * Gup.Http address. initview starts the two badge requests (leave-request tips and notices) each
 * time the view is created. It then sets isInit and calls isCanLoadData, which setUserVisibleHint
 * also calls, so the profile request runs only when the view is ready and the fragment is marked
 * visible. Before each profile request, the dengluzhaungtai handler shows a progress dialog stored
 * in the static OkHttpUtils.progressDialog, and the profile callbacks dismiss it. Values parsed
 * from the profile response are kept in fields and passed as extras when the rating row is tapped.
 */
package com.galtevan.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.gouwuzhongxin.WoDeDingDan;
import com.galtevan.utli.StringUtils;
import com.galtevan.wode.BaoXianFanKui.BaoXian;
import com.galtevan.wode.OA.OA_banggong;
import com.galtevan.wode.celiang.CeLiangActivity;
import com.galtevan.wode.feiyongdaishou.FeiYongDaiShou;
import com.galtevan.wode.gerenzhanji.GeRenZhanJi;
import com.galtevan.wode.paidanzhishu.Xingji;
import com.galtevan.wode.qiaobao.Money;
import com.galtevan.view.activity.ShareActivity;
import com.galtevan.view.activity.FeedbackActivity;
import com.galtevan.wode.wodezhiliao.GeRenZhiLiao;
import com.galtevan.wode.xiaoxizhongxin.XiaoXiZhongXin;
import com.galtevan.view.activity.AddValueBusinessActivity;
import com.galtevan.wode.zhuangxiu.ZhuangXiuActivity;
import com.galtevan.zidingyi.GlideCircleTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//--我的碎片--------------------
public class Fragment_wode extends Fragment implements View.OnClickListener{
    /**
     * Set to true only at the end of initview; until then isCanLoadData returns at once, because
     * setUserVisibleHint can be called before the view and its widgets exist.
     */
    protected boolean isInit = false;
    /**
     * Set by loadData on the first visible load; after that, isCanLoadData's second branch still
     * shows the dialog and requests the profile again each time the fragment becomes visible.
     */
    protected boolean mHasLoadedOnce;
    private LinearLayout linearLayout_zenghzi;
    private LinearLayout linearLayout_zhanji;
    private LinearLayout linearLayout_zhishu;
    private LinearLayout linearLayout_daishou;
    private LinearLayout linearLayout_fenxiang;
    private LinearLayout linearLayout_gouwu;
    private LinearLayout linearLayout_qianbao;
    private RelativeLayout linearLayout_OA;
    private LinearLayout linearLayout_xinxiang;
    private LinearLayout linearLayout_baoxian;
    private LinearLayout linearLayout_xiaoxi;
    private LinearLayout linearLayout_celiang;
    private LinearLayout linearLayout_zhuangxiu;
    private TextView textView_zhiliao;
    private TextView textView_name;
    private TextView textView_zhandouli;
    private TextView textView_jifen;
    private ImageView imageView_touxiang;
    private RatingBar ratingBar;
    private ImageView imageView_tixing;
    private TextView wodeMessageText;
    private TextView textView_dian;
    /**
     * Notice count from myMassage; only compared against zero.
     */
    private Integer massageNumber;
    private View wodeMessageOa;
    /**
     * Raw strings from the profile response, null until the first successful request; they are
     * only forwarded as extras in onClick.
     */
    private String StandardCount;
    private String EnthusiasmCount;
    private String SuperbCount;
    private String PunctualityCount;
    private String Proportion;
    private String Star;
    /**
     * Hides the reminder image on the main thread when the rating row is tapped; nothing in this
     * class shows it again.
     */
    private Handler handler_GONE = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageView_tixing.setVisibility(View.GONE);
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        View inflate = View.inflate(getActivity(), R.layout.fragment_wode,null);
        initview(inflate);
        return inflate;
    }
    private void initview(View inflate) {
        imageView_touxiang = (ImageView) inflate.findViewById(R.id.wode_touxiang);
        ratingBar = (RatingBar) inflate.findViewById(R.id.ratingBar);
        // Decodes the yellow star drawable only to read its pixel height, then fixes the bar to
        // that height with wrap-content width; the cast requires the bar's parent to be a
        // LinearLayout.
        int ratingBarHigh = BitmapFactory.decodeResource(this.getResources(), R.drawable.wode_xing_huang).getHeight();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
        layoutParams1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams1.height = ratingBarHigh;
        ratingBar.setLayoutParams(layoutParams1);

        wodeMessageText = (TextView)inflate.findViewById(R.id.wode_message_text);
        textView_dian = (TextView) inflate.findViewById(R.id.wode_message_);
        imageView_tixing = (ImageView) inflate.findViewById(R.id.wode_tixing);
        textView_name = (TextView) inflate.findViewById(R.id.wode_name);
        // The name is read from the shared Gup state once, when the view is created; the profile
        // request does not update it.
        textView_name.setText(Gup.UserName);
        linearLayout_zenghzi = (LinearLayout) inflate.findViewById(R.id.zenghzi);
        linearLayout_zhanji = (LinearLayout) inflate.findViewById(R.id.wode_zhanji);
        linearLayout_zhishu = (LinearLayout) inflate.findViewById(R.id.wode_zhishu);
        linearLayout_daishou = (LinearLayout) inflate.findViewById(R.id.wode_daishou);
        linearLayout_fenxiang = (LinearLayout) inflate.findViewById(R.id.wode_fenxiang);
        linearLayout_gouwu = (LinearLayout) inflate.findViewById(R.id.wode_gouwu);
        linearLayout_qianbao = (LinearLayout) inflate.findViewById(R.id.wode_qianbao);
        linearLayout_OA = (RelativeLayout) inflate.findViewById(R.id.wode_OA);
        linearLayout_xinxiang = (LinearLayout) inflate.findViewById(R.id.wode_xinxiang);
        linearLayout_baoxian = (LinearLayout) inflate.findViewById(R.id.wode_baoxian);
        linearLayout_xiaoxi = (LinearLayout) inflate.findViewById(R.id.wode_xiaoxi);
        textView_zhiliao = (TextView) inflate.findViewById(R.id.wode_zhiliao);
        textView_zhandouli = (TextView) inflate.findViewById(R.id.wode_zhandouli);
        textView_jifen = (TextView) inflate.findViewById(R.id.wode_jifen);
        linearLayout_zhuangxiu = (LinearLayout) inflate.findViewById(R.id.wode_zhuangxiu);
        linearLayout_celiang = (LinearLayout) inflate.findViewById(R.id.wode_celiang);
        wodeMessageOa = inflate.findViewById(R.id.wode_message_oa);

        // Every row reports to onClick, which chooses the target by view id.
        linearLayout_zhuangxiu.setOnClickListener(this);
        linearLayout_celiang.setOnClickListener(this);
        linearLayout_zenghzi.setOnClickListener(this);
        linearLayout_zhanji.setOnClickListener(this);
        linearLayout_zhishu.setOnClickListener(this);
        linearLayout_daishou.setOnClickListener(this);
        linearLayout_fenxiang.setOnClickListener(this);
        linearLayout_gouwu.setOnClickListener(this);
        linearLayout_qianbao.setOnClickListener(this);
        linearLayout_OA.setOnClickListener(this);
        linearLayout_xinxiang.setOnClickListener(this);
        linearLayout_baoxian.setOnClickListener(this);
        linearLayout_xiaoxi.setOnClickListener(this);
        textView_zhiliao.setOnClickListener(this);

        // Both badge requests run on every view creation whatever the visibility, and they can
        // only show a badge, never hide one.
        oaMassage();
        myMassage();

        // Must be set before isCanLoadData runs, or the first load for an already visible page
        // would wait for another setUserVisibleHint call.
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zenghzi:
                startActivity(new Intent(getActivity(), AddValueBusinessActivity.class));
                break;
            case R.id.wode_zhanji:
                startActivity(new Intent(getActivity(), GeRenZhanJi.class));
                break;
            case R.id.wode_zhishu:
                // The message is queued, so the reminder image is hidden after this click has been
                // handled.
                handler_GONE.sendEmptyMessage(0);
                // Passes the cached profile values; any not loaded yet are sent as null, and
                // Totalscore is whatever text the score view shows now.
                Intent intent2 = new Intent(getActivity(), Xingji.class);
                intent2.putExtra("Proportion",Proportion);
                intent2.putExtra("Totalscore",textView_zhandouli.getText().toString());
                intent2.putExtra("Star",Star);
                intent2.putExtra("StandardCount",StandardCount);
                intent2.putExtra("EnthusiasmCount",EnthusiasmCount);
                intent2.putExtra("SuperbCount",SuperbCount);
                intent2.putExtra("PunctualityCount",PunctualityCount);
                startActivity(intent2);
                break;
            case R.id.wode_daishou:
                startActivity(new Intent(getActivity(), FeiYongDaiShou.class));
                break;
            case R.id.wode_fenxiang:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            case R.id.wode_gouwu:
                startActivity(new Intent(getActivity(), WoDeDingDan.class));
                break;
            case R.id.wode_qianbao:
                startActivity(new Intent(getActivity(), Money.class));
                break;
            case R.id.wode_OA:
                Intent intent1 = new Intent(getActivity(), OA_banggong.class);
                // The avatar URL is the value the last profile response stored in Gup.User_url.
                intent1.putExtra("ing_url",Gup.User_url);
                startActivity(intent1);
                break;
            case R.id.wode_xinxiang:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.wode_baoxian:
                startActivity(new Intent(getActivity(), BaoXian.class));
                break;
            case R.id.wode_xiaoxi:
                startActivity(new Intent(getActivity(), XiaoXiZhongXin.class));
                break;
            case R.id.wode_zhiliao:
                Intent intent = new Intent(getActivity(), GeRenZhiLiao.class);
                intent.putExtra("ing_url",Gup.User_url);
                startActivity(intent);
                break;
            case R.id.wode_celiang:
                startActivity(new Intent(getActivity(), CeLiangActivity.class));
                break;
            case R.id.wode_zhuangxiu:
                startActivity(new Intent(getActivity(), ZhuangXiuActivity.class));
                break;
        }
    }
    /**
     * Requests the user's profile row by StaffId and, on success, fills points, score, rating and
     * avatar and caches the counters that onClick passes on; both callbacks dismiss the shared
     * dialog shown by dengluzhaungtai.
     */
    private void xingji_okhttpPost() {
        /**用okhttp请求网络**/
        Map<String, String> map = new HashMap<String, String>();
        map.put("StaffId",Gup.StaffId);
        map.put("datatype","json");
        map.put("sqlname","select_System_Userinfo");
        OkHttpUtils.get().post(getActivity(),Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("TAG", "onSuccess星级: "+response.toString() );
                OkHttpUtils.progressDialog.dismiss();
                try {
                    // A missing ResultObj array or key throws JSONException, caught below; fields
                    // set before the failing key keep their new values, and later ones keep their
                    // old ones.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray ResultObj = jsonObject.getJSONArray("ResultObj");
                    // Every row is applied in turn, so with several rows the last one wins, and
                    // with none nothing changes.
                    for (int i = 0; i < ResultObj.length(); i++) {
                        JSONObject jsonObject1 = ResultObj.getJSONObject(i);
                        textView_jifen.setText(jsonObject1.getString("Lntegral"));

                        StandardCount = jsonObject1.getString("StandardCount");
                        EnthusiasmCount = jsonObject1.getString("EnthusiasmCount");
                        SuperbCount = jsonObject1.getString("SuperbCount");
                        PunctualityCount = jsonObject1.getString("PunctualityCount");
                        textView_zhandouli.setText(jsonObject1.getString("Score"));
                        Proportion = jsonObject1.getString("Proportion");
                        Gup.User_url = jsonObject1.getString("UserImg");
                        // Grade is converted to a float for the bar through StringUtils and is
                        // also kept as raw text in Star for the extras.
                        ratingBar.setRating(StringUtils.convertToFloat(jsonObject1.getString("Grade"),5));
                        Star = jsonObject1.getString("Grade");
                        // Skipped when the fragment has no activity by the time the response
                        // arrives; otherwise the avatar is drawn through a circle transform, with
                        // a fallback mipmap on error.
                        if (getActivity() != null) Glide.with(getActivity()).load(Gup.User_url).transform(new GlideCircleTransform(getActivity())).error(R.mipmap.wode_ymd).into(imageView_touxiang);
                        // A URL longer than five characters counts as an avatar being set and
                        // hides the dot hint; a three-character value, for example, shows it.
                        if (Gup.User_url.length()>5){
                            textView_dian.setVisibility(View.GONE);
                        }else{
                            textView_dian.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, String throwable) {
                // Failure also dismisses the dialog, so it does not stay on screen after an error.
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }
    /**
     * Asks for the leave-request tip count by StaffId and shows the OA badge when the first row's
     * count is above zero.
     */
    private void oaMassage() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("datatype","json");
        map.put("sqlname", "select_UserLeaveRequestTips_APP");
        map.put("StaffId",Gup.StaffId);
        OkHttpUtils.get().post(getActivity(),Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccessOA消息: "+jsonObject.toString() );
                    JSONArray notice = jsonObject.getJSONArray("ResultObj");
                    // Only the first row is read; an empty array throws JSONException, which is
                    // caught, and the badge is left as it was.
                    JSONObject jsonObject5 = notice.getJSONObject(0);
                    // The int to string to Integer round trip keeps the value, e.g. count 3 gives
                    // "3", then 3, and the badge is shown.
                    String count = jsonObject5.getInt("count") + "";
                    Integer integer = Integer.valueOf(count);
                    if (integer>0){
                        wodeMessageOa.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Failures are ignored, and the badge keeps the layout's initial state.
            @Override
            public void onFailure(int statusCode, String throwable) {

            }
        });
    }
    /**
     * Same pattern as oaMassage, but keyed by Gup.Phone for notices; it shows the message text
     * when the count is above zero.
     */
    private void myMassage() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("datatype","json");
        map.put("sqlname","select_OA_NoticeByphone");
        map.put("Phone",Gup.Phone);
        Log.e("TAG", "XingXi_TiXing: "+map.toString() );
        OkHttpUtils.get().post(getActivity(),Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccessOA消息: "+jsonObject.toString() );
                    JSONArray notice = jsonObject.getJSONArray("ResultObj");
                    JSONObject jsonObject5 = notice.getJSONObject(0);
                    massageNumber = jsonObject5.getInt("count");
                    // Unboxes the stored count; a count of 0 leaves the text in its initial state.
                    if (massageNumber>0){
                        wodeMessageText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String throwable) {

            }
        });
    }
    //--------------加载-------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called when the fragment's visibility hint changes, visible or hidden; isCanLoadData
        // ignores hidden pages and calls made before init.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        // Both branches show the dialog and request the profile; only the first also marks the
        // data as loaded once.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            loadData();
        } else if (getUserVisibleHint() && mHasLoadedOnce) {
            dengluzhaungtai.sendEmptyMessage(0);
            xingji_okhttpPost();
        }
    };
    protected void loadData() {
        dengluzhaungtai.sendEmptyMessage(0);
        mHasLoadedOnce = true;
        xingji_okhttpPost();
    }
    /**
     * Each message builds a new dialog and overwrites the static OkHttpUtils.progressDialog, so
     * the profile callbacks dismiss whichever dialog was created last.
     */
    private Handler dengluzhaungtai = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(getActivity(),R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams params = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the dialog window 30 pixels along x from where its gravity places it.
            params.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(params);
            // Replaces the default spinner with the app's progressbar drawable.
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

}
