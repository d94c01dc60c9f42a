/*
 * A form Fragment for sending an insurance application. The user picks one of two risk types,
 * fills in name, phone and email, and picks one image for each of two picker lists. Each image is
 * uploaded as soon as the picker returns it, and the server's "res" string is kept in
 * Annex_xingshizheng or Annex_shengfenzheng. The submit button checks the input, then
 * okhttpPost_dianzan posts the fields with both strings and shows the server's message in a
 * dialog. The imageType field, set in onItemClick before a picker starts, decides which list and
 * which string every later result and upload response goes to.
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
import com.galtevan.utli.StringVerify;
import com.galtevan.utli.Utils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.ImagePicker.GlideImageLoader;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter_one;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter_two;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//投保界面
public class Toubao extends Fragment implements ImagePickerAdapter_one.OnRecyclerViewItemClickListener, ImagePickerAdapter_two.OnRecyclerViewItemClickListener {
    private View view;
    private ImagePickerAdapter_one adapter;
    private ImagePickerAdapter_two adapter1;
    /**
     * Each picker list holds at most one image. The value is given to both adapters, and the
     * picker limit is set to this value minus the list's size after the list is cleared, so 1 - 0
     * = 1.
     */
    private int maxImgCount = 1;
    /**
     * Backs adapter in the first RecyclerView. This same list instance is handed to
     * ImagePickerAdapter_one and given to it again through setImages after each change.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Backs adapter1 in the second RecyclerView. The submit button refuses to send while this list
     * is empty.
     */
    private ArrayList<ImageItem> selImageList1; //当前选择的所有图片
    /**
     * onActivityResult acts on this code only together with ImagePicker.RESULT_CODE_ITEMS; any
     * other pairing is ignored.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * onActivityResult acts on this code only together with ImagePicker.RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Starts with the same values the first risk-type click sets, so a form sent without tapping
     * either option goes as type "车险" and TypeId "3".
     */
    private String type = "车险";
    private String type_id = "3";
    private LinearLayout layout_shengfenzheng;
    private TextView baoxian_toubao_chexian;
    private TextView baoxian_toubao_yiwaixian;
    private Button button;
    private EditText editText_name;
    private EditText editText_phone;
    private EditText editText_email;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt at the start of every onActivityResult, so each upload sends only the files from
     * that one result.
     */
    private ArrayList<File> tempFile;
    /**
     * Stays empty until an upload succeeds. okhttpPost_dianzan sends whatever value is here, so an
     * empty string goes to the server if nothing was uploaded.
     */
    private String Annex_xingshizheng = "";
    private String Annex_shengfenzheng = "";
    //0：行驶证图片，1：身份证图片
    private int imageType = 10;
    /**
     * Bound to the Looper of the thread that creates the fragment. The submit check sends it a
     * message when the second list is empty or a text field is blank.
     */
    Handler XinXi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "信息不全", Toast.LENGTH_LONG).show();
        }
    };
    //保存进度条
    private Handler dengluzhaungtai_jiazai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Creates a new dialog on every message and overwrites progressDialog. The later
            // dismiss calls therefore close only the most recently shown dialog.
            progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // Moves the dialog window 30 pixels sideways from its gravity position.
            params.x = 30;
            progressDialog.getWindow().setAttributes(params);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.show();
        }
    };
    //上传进度条
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This variant stays cancelable. Its text reads OkHttpUtils.current once, when the
            // dialog is built, and nothing here updates it afterwards.
            progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(OkHttpUtils.current + "%");
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.x = 30;
            progressDialog.getWindow().setAttributes(params);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before initWidget runs, because initWidget and isIdCardItem look
        // up every child through this field.
        view = inflater.inflate(R.layout.toubao, container, false);
        //初始化图片选择器
        initImagePicker();
        //初始化控件
        initWidget();
        //输入法打开后，点击键盘之事外的地方输入法会关闭
        Time_utls.setupUI(view.findViewById(R.id.toubao_layouts), getActivity());
        return view;
    }

    private void initImagePicker() {
        // ImagePicker is a shared singleton. The select limit set here is overwritten in the
        // add-dialog listeners before each pick.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        //身份证
        layout_shengfenzheng = (LinearLayout) view.findViewById(R.id.toubao_shenfenzheng);
        //车险
        baoxian_toubao_chexian = (TextView) view.findViewById(R.id.baoxian_toubao_chexian);
        //意外险
        baoxian_toubao_yiwaixian = (TextView) view.findViewById(R.id.baoxian_toubao_yiwaixian);
        //投保按钮
        button = (Button) view.findViewById(R.id.baoxian_toubao_button);
        editText_name = (EditText) view.findViewById(R.id.baoxian_toubao_name);
        editText_phone = (EditText) view.findViewById(R.id.baoxian_toubao_phone);
        editText_email = (EditText) view.findViewById(R.id.baoxian_toubao_email);
        //图片选择框
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.baoxian_toubao_recyclerView);
        RecyclerView recyclerView1 = (RecyclerView) view.findViewById(R.id.baoxian_toubao_recyclerView1);
        //行驶证
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter_one(getActivity(), selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // A span count of 1 lays the picker out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        //身份证
        selImageList1 = new ArrayList<>();
        adapter1 = new ImagePickerAdapter_two(getActivity(), selImageList1, maxImgCount);
        adapter1.setOnItemClickListener(this);
        recyclerView1.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setAdapter(adapter1);
        //车险
        baoxian_toubao_chexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends car-insurance values as RiskCategory and TypeId, highlights this option
                // and shows layout_shengfenzheng.
                type = "车险";
                type_id = "3";
                baoxian_toubao_chexian.setBackgroundResource(R.drawable.baoxian_caisun);
                baoxian_toubao_yiwaixian.setBackgroundResource(R.drawable.baoxian_renxian);
                //行驶证显示
                layout_shengfenzheng.setVisibility(View.VISIBLE);
            }
        });
        //意外险
        baoxian_toubao_yiwaixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides layout_shengfenzheng. The hidden list and its upload string are not
                // cleared, so they are still sent with the form.
                type = "意外险";
                type_id = "4";
                baoxian_toubao_chexian.setBackgroundResource(R.drawable.baoxian_renxian);
                baoxian_toubao_yiwaixian.setBackgroundResource(R.drawable.baoxian_caisun);
                //行驶证隐藏
                layout_shengfenzheng.setVisibility(View.GONE);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone format, email format, a non-empty second list, then
                // all three text fields non-blank. For example, a valid phone and email with no
                // image in selImageList1 give the "信息不全" toast. The first list is never checked.
                if (!StringVerify.VerifyPhone(editText_phone.getText().toString())) {
                    Utils.showToast(getActivity(), "请输入正确的电话");
                } else if (!StringVerify.VerifyEmail(editText_email.getText().toString())) {
                    Utils.showToast(getActivity(), "请输入正确的邮箱");
                } else {
                    if (selImageList1.size() == 0) {
                        XinXi.sendEmptyMessage(0);
                    } else {
                        if (!editText_email.getText().toString().equals("")
                                && !editText_name.getText().toString().equals("")
                                && !editText_phone.getText().toString().equals("")) {
                            //保存中
                            dengluzhaungtai_jiazai.sendEmptyMessage(0);
                            // The progress message only joins the handler queue, so the dialog
                            // appears after this click returns, while the POST has already
                            // started.
                            okhttpPost_dianzan();
                        } else
                            XinXi.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    //-1：行驶证添加按钮，-2：身份证添加按钮
    @Override
    public void onItemClick(View view, int position) {
        // Routing: a tap outside the second RecyclerView goes to the first list, where -1 opens
        // the add dialog and any position of 0 or more opens the preview. A tap inside the second
        // list with any position other than -2 opens adapter1's preview. -2 opens the add dialog
        // for the second list. A position below -2 from the first list does nothing.
        if (position != -2 && !isIdCardItem(view)) {
            if (position >= -1) {
                if (position != -1) {
                    // imageType must be set before the activity starts, because onActivityResult
                    // and the upload callbacks read it to pick a list and a string.
                    imageType = 0;
                    Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
                    intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                    intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                } else {
                    imageType = 0;
                    // Emptying the list first makes the new pick replace the old image and keeps
                    // the select limit at 1 - 0 = 1. The adapter is not refreshed until a result
                    // comes back.
                    selImageList.clear();
                    //打dialog
                    List<String> hobby = new ArrayList<String>();
                    hobby.add("拍照");
                    hobby.add("相册");
                    showDialog(new SelectDialog.SelectDialogListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0://拍照
                                    // Limit = maxImgCount minus current size; with the list just
                                    // cleared, that is 1.
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
                                    intent1.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);//是否单独执行拍照功能
                                    startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                    break;
                                case 1://相册
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                    Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                                    break;
                            }
                        }
                    }, hobby);
                }
            }
        } else if (position != -2) {
            // A tap inside the second RecyclerView previews adapter1's images from the tapped
            // position.
            imageType = 1;
            Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter1.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {
            imageType = 1;
            // Clears the second list so the new pick replaces its image, as for the first list.
            selImageList1.clear();
            //打dialog
            List<String> hobby = new ArrayList<String>();
            hobby.add("拍照");
            hobby.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0://拍照
                            // Same limit rule: 1 - 0 = 1 after the clear.
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                            Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
                            intent1.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);//是否单独执行拍照功能
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                        case 1://相册
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                            Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                    }
                }
            }, hobby);
        }
    }

    /**
     * findContainingItemView returns the RecyclerView item that holds the given view, or null when
     * the view is not inside that RecyclerView. The lookup by id is repeated on every call.
     */
    private boolean isIdCardItem(View item) {
        RecyclerView recyclerView1 = (RecyclerView) view.findViewById(R.id.baoxian_toubao_recyclerView1);
        return recyclerView1.findContainingItemView(item) != null;
    }

    /**
     * Skips show when the host activity is finishing, but returns the dialog in either case.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(getActivity(), R.style.transparentFrameWindowStyle, listener, names);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh list each time, so files from an earlier result are never uploaded again.
        tempFile = new ArrayList<>();
        // 0 goes to the first list, 1 to the second. Any other value, such as the initial 10,
        // ignores the result.
        if (imageType == 0) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null) {
                        // Appends to the list cleared in onItemClick, so it holds the newly picked
                        // image. Then okhttpPost_wenjian uploads that file.
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        tempFile.add(new File((images.get(i).path)));
                    }
                    //保存图片到服务器
                    okhttpPost_wenjian();
                }
            } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
                // Coming back from the preview, the list is replaced by the images the preview
                // returned, which drops any the user deleted. Annex_xingshizheng keeps its earlier
                // value.
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images != null) {
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
            }
        } else if (imageType == 1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    ArrayList<ImageItem> images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images1 != null) {
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                    for (int i = 0; i < images1.size(); i++) {
                        tempFile.add(new File((images1.get(i).path)));
                    }
                    //保存图片到服务器
                    okhttpPost_wenjian();
                }
            } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
                // Same preview handling for the second list; Annex_shengfenzheng is left
                // unchanged.
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images1 != null) {
                        selImageList1.clear();
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //okhttp上传图片
    private void okhttpPost_wenjian() {
        // Shows the percentage dialog before the upload starts.
        dengluzhaungtai.sendEmptyMessage(0);
        // Keys are "1" followed by the index. One file gives the key "10"; two files give "10" and
        // "11".
        Map map = new HashMap<>();
        for (int i = 0; i < tempFile.size(); i++) {
            map.put("1" + i, tempFile.get(i));
        }
        // Uploads to FileUploadApp.ashx under Gup.hppt_img.
        OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Reparses the response text and reads its "res" field. A missing field throws
                    // JSONException and ends in the "操作失败" toast.
                    JSONObject response1 = new JSONObject(response.toString());
                    // imageType is read when the response arrives, so it reflects the latest
                    // onItemClick, not necessarily the one that started this upload.
                    if (imageType == 0) {
                        Annex_xingshizheng = response1.getString("res");
                    } else {
                        Annex_shengfenzheng = response1.getString("res");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the picked image is removed from its list, so the form no longer
                // shows it.
                if (imageType == 0) {
                    selImageList.clear();
                    adapter.setImages(selImageList);
                } else {
                    selImageList1.clear();
                    adapter1.setImages(selImageList1);
                }
                progressDialog.dismiss();
            }
        });
    }

    //okhttp提交数据
    private void okhttpPost_dianzan() {
        // type and type_id come from the last risk-type click; the two image strings come from the
        // last successful uploads.
        Map params = new HashMap();
        params.put("StaffId", Gup.StaffId);
        params.put("TypeId", type_id);
        params.put("RiskCategory", type);
        params.put("InsuredPerson", editText_name.getText().toString());
        params.put("Phone", editText_phone.getText().toString());
        params.put("MailBox", editText_email.getText().toString());
        params.put("IdentityIDImg", Annex_shengfenzheng);
        params.put("DrivingLicenseImg", Annex_xingshizheng);
        // Posts the form to MiDuoBao.ashx under Gup.hppt_img.
        OkHttpUtils.get().post(getActivity(), Gup.hppt_img + "MiDuoBao.ashx", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The progress dialog is dismissed before parsing, so it closes even when the
                // response cannot be parsed.
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response.toString());
                    // Both branches pass Message and ResponseNum on; show_dialog decides what the
                    // button does from ResponseNum.
                    if (response1.getString("ResponseNum").equals("1")) {
                        show_dialog(response1.getString("Message"), response1.getString("ResponseNum"));
                    } else {
                        show_dialog(response1.getString("Message"), response1.getString("ResponseNum"));
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, and the user sees no dialog.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Shows the error text passed to onFailure, then closes the progress dialog.
                Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    //dialog
    private void show_dialog(String xiaoxi, final String ResponseNum) {
        // The server message is the dialog title and the body is empty.
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(getActivity(), false, false);
        utlit_dialog.setDialogTitle(xiaoxi, false);
        utlit_dialog.setDialogMessage("");
        // "确定" always closes the dialog, and closes the host activity only when ResponseNum equals
        // "1". Any other value leaves the form open for another try.
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        utlit_dialog.dismiss();
                        if (ResponseNum.equals("1")) {
                            getActivity().finish();
                        }
                    }
                },
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        utlit_dialog.show();
    }
}
