/*
 * Provides the claim-report form: an order-number lookup fills in name, phone and address, two
 * image grids collect scene photos (up to 9) and one work-card photo, and a submit button
 * validates and posts everything. Every image pick is uploaded right away, and the server's
 * reference string is stored in Annex_shigu_img or Annex_gongzuozheng, which the final submission
 * sends. picTarget links the three stages: onItemClick sets it before launching a picker or
 * preview, onActivityResult reads it to choose the list to update, and the upload callback reads
 * it to choose the reference field. Handlers queue the toasts, dialogs and lookup results onto the
 * thread that created the fragment.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.MyLog;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.ImagePicker.GlideImageLoader;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter_three;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报案
 */
public class Baoan extends Fragment implements ImagePickerAdapter.OnRecyclerViewItemClickListener,
        ImagePickerAdapter_three.OnRecyclerViewItemClickListener {
    /**
     * The inflated root, kept so that initWidget can look up child views after onCreateView.
     */
    private View view;
    /**
     * Made visible only once an order lookup has succeeded.
     */
    public LinearLayout layout;
    private TextView textView_caisun, textView_renshan;
    private EditText editText_number, editText_name, editText_phone, editText_adds, editText_shuoming;
    private Button button;
    /**
     * These are the same list objects given to the two adapters: selImageList backs the
     * scene-photo grid and selImageList2 backs the work-card grid.
     */
    private ArrayList<ImageItem> selImageList, selImageList2; //当前选择的所有图片
    /**
     * A picker's limit is the maximum minus the current list size, and each list is cleared before
     * picking, so each launch allows 9 scene photos or 1 work card.
     */
    private int maxImgCount = 9, maxImgCount2 = 1;               //允许选择图片最大数
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImagePickerAdapter adapter;
    private ImagePickerAdapter_three adapter2;
    /**
     * Recreated on every activity result, so it holds only the files from the latest pick.
     */
    private ArrayList<File> tempFile;//待上传文件集合
    private ProgressDialog progressDialog;
    /**
     * These stay empty until an upload succeeds, and are sent unchanged as EmployeesCard and
     * RiskPhoto on submit.
     */
    private String Annex_gongzuozheng = "", Annex_shigu_img = "";
    /**
     * The two are always changed together by the two type tabs, and "财损"/"1" is the starting
     * choice.
     */
    private String type = "财损", type_id = "1";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.baoan, container, false);
        initImagePicker();
        initWidget();//按钮监听控制
        Time_utls.setupUI(view.findViewById(R.id.baoan_layouts), getActivity());//点击其他区域隐藏键盘
        return view;
    }
    /**
     * 订单号查询信息
     */
    private void okhttpPost_login_mima(String number) {
        // Asks the server for the order matching the typed number and takes the first entry of
        // ResultObj. Its three fields are stored and ZhiLiao is signalled to show them.
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_MDBOrder_OrderInfo_OrderNumber");
        map.put("OrderNumber",number);
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray jsonArray = object.getJSONArray("ResultObj");
                    // No match gives an empty array, so getJSONObject(0) throws JSONException and
                    // the three fields are cleared; a missing key does the same.
                    JSONObject object2 = jsonArray.getJSONObject(0);
                    name1 = object2.getString("ClientName");
                    phone1 = object2.getString("ClientPhone");
                    address = object2.getString("ClientDetailedAddress");
                    // The values are passed through the Handler so the fields are set on the
                    // thread that created ZhiLiao, whatever thread delivers the response.
                    ZhiLiao.sendEmptyMessage(0);
                    MyLog.logE(object2.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    clearOrderInfo();
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                clearOrderInfo();
            }
        });
    }
    /**
     * Only the text fields are emptied; the layout stays visible, and name1, phone1 and address
     * keep their old values.
     */
    private void clearOrderInfo() {
        editText_name.setText("");
        editText_phone.setText("");
        editText_adds.setText("");
    }
    /**
     * Written by the lookup callback and read only by ZhiLiao.
     */
    private String name1, phone1, address;
    Handler ZhiLiao = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layout.setVisibility(View.VISIBLE);
            editText_phone.setText(phone1);
            editText_name.setText(name1);
            editText_adds.setText(address);
        }
    };
    /**
     * 照片选择
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // The dialog is not shown if the host activity is finishing, but it is returned either
        // way.
        SelectDialog dialog = new SelectDialog(getActivity(), R.style.transparentFrameWindowStyle, listener, names);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // ImagePicker is a shared singleton, so these settings are global; onItemClick later
        // resets the select limit for the target grid before each launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                  //显示拍照按钮
        imagePicker.setCrop(false);                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(true);                    //多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
        imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        layout = (LinearLayout) view.findViewById(R.id.baoan_laouyt);
        textView_caisun = (TextView) view.findViewById(R.id.baoxian_caisun);
        textView_renshan = (TextView) view.findViewById(R.id.baoxian_renshang);
        button = (Button) view.findViewById(R.id.baoxian_button);
        editText_number = (EditText) view.findViewById(R.id.baoxian_number);
        editText_name = (EditText) view.findViewById(R.id.baoxian_name);
        editText_phone = (EditText) view.findViewById(R.id.baoxian_phone);
        editText_adds = (EditText) view.findViewById(R.id.baoxian_adds);
        editText_shuoming = (EditText) view.findViewById(R.id.baoxian_shuoming);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.baoxian_recyclerView);
        selImageList = new ArrayList<>();
        // This fragment is the scene grid's listener, so taps there reach onItemClick with
        // cardClick false.
        adapter = new ImagePickerAdapter(getActivity(), selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // The scene grid has three columns, while the work-card grid below it has one.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.baoxian_recyclerView2);
        selImageList2 = new ArrayList<>();
        adapter2 = new ImagePickerAdapter_three(getActivity(), selImageList2, maxImgCount2);
        // cardClick is true only for the length of this call, so the shared onItemClick can tell a
        // work-card tap from a scene tap; resetting it afterwards keeps later scene taps correct.
        adapter2.setOnItemClickListener(new ImagePickerAdapter_three.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                cardClick = true;
                Baoan.this.onItemClick(v, position);
                cardClick = false;
            }
        });
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setAdapter(adapter2);
        textView_caisun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two backgrounds are swapped to mark the chosen tab, and type and type_id are
                // set as a pair.
                textView_caisun.setBackgroundResource(R.drawable.baoxian_caisun);
                textView_renshan.setBackgroundResource(R.drawable.baoxian_renxian);
                type = "财损";
                type_id = "1";
            }
        });
        textView_renshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_caisun.setBackgroundResource(R.drawable.baoxian_renxian);
                textView_renshan.setBackgroundResource(R.drawable.baoxian_caisun);
                type = "人伤";
                type_id = "2";
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: work card, scene photos, order number, description.
                // The first failure shows its toast and stops. For example, with both images
                // picked but no order number, only "请填写单号" appears. Name, phone and address are
                // not checked.
                if (selImageList2.size() == 0){
                    Gongpai.sendEmptyMessage(0);
                }else if (selImageList.size() == 0) {
                    Tupian.sendEmptyMessage(0);
                } else if (editText_number.getText().toString().equals("")) {
                    XinXi.sendEmptyMessage(0);
                } else if (editText_shuoming.getText().toString().equals("")) {
                    Miaoshu.sendEmptyMessage(0);
                } else {
                    // The progress dialog is queued before the request is sent, and the submit
                    // callbacks dismiss it.
                    dengluzhaungtai_jiazai.sendEmptyMessage(0);
                    okhttpPost_dianzan();
                }
            }
        });
        editText_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change sends a lookup with the whole current text, so typing a
                // ten-character number sends ten requests. Each one that fails or finds nothing
                // clears the name, phone and address fields.
                okhttpPost_login_mima(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Miaoshu, XinXi, Gongpai and Tupian each show a single validation toast; sendEmptyMessage
     * queues it, so it appears after the click handler returns.
     */
    Handler Miaoshu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "请填写描述情况", Toast.LENGTH_LONG).show();
        }
    };
    Handler XinXi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "请填写单号", Toast.LENGTH_LONG).show();
        }
    };
    Handler Gongpai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "请上传工作证", Toast.LENGTH_LONG).show();
        }
    };
    Handler Tupian = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "请上传现场图片", Toast.LENGTH_LONG).show();
        }
    };
    //当前选图目标：-1为现场图片，11为工作证
    private int picTarget = 10;
    /**
     * Set only by the work-card grid's wrapper listener, during its forwarded call.
     */
    private boolean cardClick;

    /**
     * Positions -1 and 11 are handled as requests to pick new images for the scene grid and
     * work-card grid. Any other position opens a preview of that image, in the grid chosen by
     * cardClick.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case -1:
                if (position == -1) {
                    picTarget = -1;
                    // Clearing first means a new pick replaces earlier photos rather than adding
                    // to them, and the limit below works out to 9 - 0 = 9.
                    selImageList.clear();
                    List<String> names1 = new ArrayList<>();
                    names1.add("拍照");
                    names1.add("相册");
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0: // 直接调起相机
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                                    // Camera and album both use REQUEST_CODE_SELECT; picTarget,
                                    // already set, tells onActivityResult which list the result
                                    // belongs to.
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                    break;
                                case 1:
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
                                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                    break;
                            }
                        }
                    }, names1);
                }
                break;
            case 11:
                if (position == 11) {
                    picTarget = 11;
                    // This does the same for the work card, so the limit becomes 1 - 0 = 1.
                    selImageList2.clear();
                    List<String> names1 = new ArrayList<>();
                    names1.add("拍照");
                    names1.add("相册");
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0: // 直接调起相机
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount2 - selImageList2.size());
                                    Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                    break;
                                case 1:
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount2 - selImageList2.size());
                                    Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
                                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                    break;
                            }
                        }
                    }, names1);
                }
                break;
            default:
                // A scene-grid tap previews adapter's images from the tapped index, and picTarget
                // -1 sends the preview result back to selImageList.
                if (!cardClick) {
                    picTarget = -1;
                    //打开预览
                    Intent intentPreview = new Intent(getActivity(), ImagePreviewDelActivity.class);
                    intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                    intentPreview.putExtra("selected_image_position", position);
                    intentPreview.putExtra("extra_from_items", true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                } else {
                    if (position != 11) {
                        // Setting picTarget to 11 routes the preview result to selImageList2.
                        picTarget = 11;
                        //打开预览
                        Intent intentPreview = new Intent(getActivity(), ImagePreviewDelActivity.class);
                        intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter2.getImages());
                        intentPreview.putExtra("selected_image_position", position);
                        intentPreview.putExtra("extra_from_items", true);
                        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                    }
                }
        }
    }
    /**
     * picTarget picks the list: -1 means scene photos, and any other value means the work card. A
     * select result (1004 with REQUEST_CODE_SELECT) appends the picked items and uploads them. A
     * preview result (1005 with REQUEST_CODE_PREVIEW) replaces the list with the returned items
     * and does not upload. Other result codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting tempFile here means only the files from this result are uploaded.
        tempFile = new ArrayList<File>();
        if (picTarget == -1) {
            if (resultCode == 1004) {
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        File file1 = new File(images.get(i).path);
                        tempFile.add(file1);
                    }
                    // The upload starts right after picking, and its response replaces the stored
                    // reference for this target.
                    okhttpPost_wenjian();
                }
            } else if (resultCode == 1005) {
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
            }
        } else {
            if (resultCode == 1004) {
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        selImageList2.addAll(images);
                        adapter2.setImages(selImageList2);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        File file1 = new File(images.get(i).path);
                        tempFile.add(file1);
                    }
                    okhttpPost_wenjian();
                }
            } else if (resultCode == 1005) {
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        selImageList2.clear();
                        selImageList2.addAll(images);
                        adapter2.setImages(selImageList2);
                    }
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new progress dialog for submission that cannot be cancelled and stores it in
     * progressDialog, where the submit callbacks dismiss it.
     */
    private Handler dengluzhaungtai_jiazai=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);//1、设置Dialog主题颜色
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();//2、设置dialog显示位置
            // The window is shifted 30 pixels along x from its gravity position.
            layoutParams.x = 30;
            progressDialog.getWindow().setAttributes(layoutParams);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));//3、设置动画图片
            progressDialog.show();
        }
    };
    /**
     * This is the upload dialog. Its percentage text is read from OkHttpUtils.current once, when
     * the dialog is built.
     */
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);//1、设置Dialog主题颜色
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(OkHttpUtils.current + "%");//设置dialog信息
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();//2、设置dialog显示位置
            layoutParams.x = 30;
            progressDialog.getWindow().setAttributes(layoutParams);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));//3、设置动画图片
            progressDialog.show();
        }
    };
    /**
     * 文件上传
     */
    private void okhttpPost_wenjian() {//选择好图片后上传到服务器
        // The dialog is queued through the Handler, so it is built after this method has already
        // started the upload.
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, File> fileHashMap = new HashMap<>();
        for (int i = 0; i < tempFile.size(); i++) {
            // Keys are "1" followed by the index, so three photos become keys "10", "11" and "12".
            fileHashMap.put("1" + i, tempFile.get(i));
        }
        OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", fileHashMap, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // picTarget is read when the response arrives: 11 stores the card reference,
                    // and any other value stores the scene reference, overwriting the previous
                    // one.
                    if (picTarget == 11) {
                        Annex_gongzuozheng = obj.getString("res");
                    } else {
                        Annex_shigu_img = obj.getString("res");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // On failure the dialog is closed and both stored references stay as they were.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * 提交报案
     * StaffId           员工ID
     * TypeId            报案类型ID
     * RiskCategory      报案类型
     * OrderNumber       订单编号
     * CustomerName      报案人姓名
     * CustomerPhone     报案人手机号
     * InsuranceAddress  出险地址
     * RiskDescription   事故原因
     * UserName          用户姓名
     * UserPhone         用户手机号
     * EmployeesCard     员工工作证
     * RiskPhoto         事故图片
     */
    private void okhttpPost_dianzan() {
        // Builds the claim from the form fields, the type pair, values held in Gup and the two
        // uploaded references, then logs the map and posts it.
        Map<String, String> map = new HashMap<>();
        map.put("StaffId", Gup.StaffId);
        map.put("TypeId", type_id);
        map.put("RiskCategory", type);
        map.put("OrderNumber", editText_number.getText().toString());
        map.put("CustomerName", editText_name.getText().toString());
        map.put("CustomerPhone", editText_phone.getText().toString());
        map.put("InsuranceAddress", editText_adds.getText().toString());
        map.put("RiskDescription", editText_shuoming.getText().toString());
        map.put("UserName", Gup.UserName);
        map.put("UserPhone", Gup.Phone);
        map.put("EmployeesCard", Annex_gongzuozheng);
        map.put("RiskPhoto", Annex_shigu_img);
        MyLog.logE("okhttpPost_dianzan: " + map.toString());
        OkHttpUtils.get().post(getActivity(), Gup.hppt_img + "MiDuoBao.ashx", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The submit dialog is dismissed before the response is parsed, so it closes even
                // if parsing throws.
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Both branches pass the same values; the ResponseNum only matters in
                    // show_dialog, where "1" closes the screen.
                    if (object.getString("ResponseNum").equals("1")) {
                        show_dialog(object.getString("Message"), object.getString("ResponseNum"));
                    } else {
                        show_dialog(object.getString("Message"), object.getString("ResponseNum"));
                    }
                    MyLog.logE(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // The failure toast appends the content string passed to onFailure.
                Toast.makeText(getActivity(), "操作失败" + content, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
    /**
     * 提交申请弹框
     */
    private void show_dialog(String message,String responseNum) {
        // Shows the server message as the title with an empty body and one "确定" button; the second
        // button has no text and a listener that does nothing.
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(getActivity(), false, false);
        utlit_dialog.setDialogTitle(message, false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utlit_dialog.dismiss();
                        // Only a response number of "1" finishes the host activity, which closes
                        // both tabs and not just this fragment.
                        if (responseNum.equals("1")) {
                            getActivity().finish();
                        }
                    }
                },
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );
        utlit_dialog.show();
    }
}
