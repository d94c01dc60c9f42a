/*
 * Runs a leave-request form: the user picks a leave type from a server list, start and end days
 * from a calendar dialog, enters a reason and a day count, and attaches up to nine images. Images
 * are uploaded as soon as the picker returns them. The 'res' string from that upload is kept in
 * Annex and later sent as ImgUrl, so an upload must finish before submitting if its images are to
 * be included. Days are kept twice: as display text in textView2 and textView3, which is what gets
 * submitted, and as yyyyMMdd integers in timeStart and timeEnd, which only order the two. Both
 * network calls show a progress dialog through a Handler and park it in the static
 * OkHttpUtils.progressDialog, where the response callbacks dismiss it.
 */
package com.galtevan.wode.OA.qingjia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.galtevan.R;
import com.galtevan.dingdan.Shibai_Apapter;
import com.galtevan.dingdan.Shibai_Apapter_Itme;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.ImagePicker.GlideImageLoader;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.SPUtil;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.rili.CalendarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 请假
 */

public class QingJia extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * textView5 holds the day count that is parsed, range-checked and sent as DaysOfLeave;
     * textView1 shows the chosen type name, and textView2 and textView3 show the start and end
     * days.
     */
    private TextView textView5, textView1, textView2, textView3;
    /**
     * linearLayout is the back row; the other three open the type list, the start calendar and the
     * end calendar.
     */
    private LinearLayout linearLayout, linearLayout1, linearLayout2, linearLayout3;
    private Button button;
    private EditText editText;
    /**
     * Shared by the type dialog and the calendar dialog; each opening replaces it, and their
     * listeners dismiss whichever dialog it points to at that moment.
     */
    private AlertDialog dialog;
    private View view;
    private Shibai_Apapter apapter;
    /**
     * Leave types as returned by the server and rebuilt by each type request; a tapped row
     * position indexes into it, so it must match the adapter's rows.
     */
    private ArrayList<Shibai_Apapter_Itme> type_list;
    /**
     * A click at this position opens the picker; any other position is treated as the index of a
     * selected image and opens the preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;     //图片控件
    /**
     * Picker result: onActivityResult appends the images and uploads.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Preview result: onActivityResult replaces the selection with the preview's list.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImagePickerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and the picker limit is computed from its
     * size, so it is the single record of what is selected.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Upper bound on images in total, across all visits to the picker.
     */
    private int maxImgCount = 9;
    /**
     * Backed by the 'data' store; read for StaffTypeId when loading leave types.
     */
    private SPUtil spUtil;
    /**
     * Rebuilt each time the calendar dialog opens; the month arrows and setCurDate act on
     * whichever instance is current.
     */
    private CalendarView mCalendarView;
    private TextView mTxtDate;
    /**
     * Only ever tested against zero. Each is set to year + month + day when a start day, or an end
     * day after today, is tapped, so a nonzero value means that side has been picked.
     */
    private int number_kaishi = 0, number_jieshu = 0;
    /**
     * One File for each selected image path, in the same order as selImageList; every upload sends
     * all of them.
     */
    private ArrayList<File> tempFile = new ArrayList<File>();
    /**
     * Seeded with today's string so that the calendar marks today as selected.
     */
    private List<String> dates;
    /**
     * Empty until a type row is tapped; submit refuses to send while it is empty.
     */
    private String type_id = "";
    /**
     * Result of the latest successful upload; it stays empty if nothing was uploaded and is sent
     * as ImgUrl.
     */
    private String Annex = "";
    /**
     * Accepted days as yyyyMMdd numbers, zero until set. For example, month index 2 and day 5 end
     * in 0305, so numeric order equals calendar order.
     */
    private Integer timeStart = 0, timeEnd = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before any request so that okhttpPost_qingjia_type can read StaffTypeId.
        spUtil = new SPUtil(QingJia.this, "data");
        setContentView(R.layout.qingjia);
        textView5 = (TextView) findViewById(R.id.qingjia_tianshu);
        textView1 = (TextView) findViewById(R.id.qingjia_text1);
        textView2 = (TextView) findViewById(R.id.qingjia_text2);
        textView3 = (TextView) findViewById(R.id.qingjia_text3);
        linearLayout = (LinearLayout) findViewById(R.id.qingjia_layout);
        linearLayout1 = (LinearLayout) findViewById(R.id.qingjia_layout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.qingjia_layout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.qingjia_layout3);
        editText = (EditText) findViewById(R.id.qingjia_edittext);
        button = (Button) findViewById(R.id.qingjia_button);
        button.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        initImagePicker();
        initWidget();
        Time_utls.setupUI(findViewById(R.id.qingjia_layouts), QingJia.this);
    }

    //图片配置
    private void initImagePicker() {
        // ImagePicker is a singleton, so these settings hold for every picker launched afterwards
        // until changed; onItemClick lowers the select limit to the free slots before each launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(true);                      //多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        // Binds selImageList to a three-column grid; the adapter is given maxImgCount and reports
        // taps back through onItemClick.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The choice dialog is shown only while the activity is not finishing, since a finishing
        // activity's window can no longer host it; the dialog object is returned either way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add tile checks the permissions in Utils.permissionsApply first. When they are
        // granted it offers camera or album; otherwise it requests them with code 170 and stops
        // there, so the user has to tap again.
        if (position == IMAGE_ITEM_ADD) {
            if (EasyPermissions.hasPermissions(QingJia.this, Utils.permissionsApply)) {
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                SelectDialog.SelectDialogListener listener = new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(QingJia.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;

                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent1 = new Intent(QingJia.this, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                };
                showDialog(listener, names);
            } else {
                EasyPermissions.requestPermissions(QingJia.this, "手艺人需要获取手机的存储权限、拍照权限以便您上传图片", 170, Utils.permissionsApply);
            }
        } else {
            // Any other tap previews the current images starting at the tapped one; the list the
            // preview returns replaces the selection in onActivityResult.
            Intent intent = new Intent(QingJia.this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by result code first and by request code second; only picker
        // results lead to an upload.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New images are appended rather than replacing earlier ones, and tempFile
                    // grows in step below.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                for (int i = 0; i < images.size(); i++) {
                    tempFile.add(new File(images.get(i).path));
                }
                // Runs after every pick with the full tempFile list, so Annex reflects all images
                // selected so far.
                okhttpPost_wenjian();//上传图片
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview's list replaces both selImageList and tempFile, keeping them in the
                // same order; no upload is made here, so Annex keeps the value from the last
                // upload.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    tempFile.clear();
                    for (ImageItem item : selImageList) {
                        tempFile.add(new File(item.path));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qingjia_layout://返回
                finish();
                break;
            case R.id.qingjia_layout1://请假类型
                showDialog1();
                break;
            case R.id.qingjia_layout2://开始时间
                // '2' and '3' tell the calendar listener which side to fill.
                showNoticeDialog("2");
                break;
            case R.id.qingjia_layout3://结束时间
                showNoticeDialog("3");
                break;
            case R.id.qingjia_button://提交请假
                // The reason is checked first and returns; the rest is an else-if chain, so only
                // the first failing check is reported.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(QingJia.this, "请输入请假事由", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type_id.equals("")) {
                    Toast.makeText(QingJia.this, "请选择请假类型", Toast.LENGTH_LONG).show();
                } else if (textView2.getText().toString().length() < 4) {
                    Toast.makeText(QingJia.this, "请选择请假开始时间", Toast.LENGTH_LONG).show();
                } else if (textView3.getText().toString().length() < 4) {
                    Toast.makeText(QingJia.this, "请选择请假结束时间", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The day count must parse as an integer from 0 to 730 inclusive. Text
                        // that does not parse throws NumberFormatException, and the catch shows
                        // the same prompt as an out-of-range count.
                        if (Integer.parseInt(textView5.getText().toString()) >= 0 && Integer.parseInt(textView5.getText().toString()) <= 730) {
                            if (editText.getText().toString().length() == 0) {
                                Toast.makeText(QingJia.this, "请填写请假事由", Toast.LENGTH_LONG).show();
                            } else {
                                // The message is queued on this main-thread Handler, so the
                                // progress dialog appears after onClick returns and the request
                                // has started; the callbacks dismiss it through
                                // OkHttpUtils.progressDialog.
                                tijiao_handler.sendEmptyMessage(0);
                                okhttpPost_qingjia_tijiao();
                            }
                        } else {
                            Toast.makeText(QingJia.this, "请填写请假天数", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(QingJia.this, "请填写请假天数", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    //请假提交服务器
    private void okhttpPost_qingjia_tijiao() {
        type_list = new ArrayList<>();
        // BeginTime and EndTime are sent as the displayed text, not as timeStart or timeEnd.
        Map map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_UserLeaveRequest_APP");
        map.put("StaffId", Gup.StaffId);//员工ID
        map.put("askForLeaveTypeId", type_id);//请假类型
        map.put("BeginTime", textView2.getText().toString());//开始时间
        map.put("EndTime", textView3.getText().toString());//结束时间
        map.put("DaysOfLeave", textView5.getText().toString());//时间天数
        map.put("Cause", editText.getText().toString());//事由
        map.put("ImgUrl", Annex);
        logE("请假测试:" + map.toString());
        // On success, ResultObj[0].Message from the reply is shown in a dialog whose button closes
        // this screen; a reply that does not parse is only printed.
        OkHttpUtils.get().post(QingJia.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Dismissed before parsing, so the spinner goes away even when the reply is
                // malformed.
                OkHttpUtils.progressDialog.dismiss();
                Log.e("qingjia", response.toString());
                try {
                    JSONObject qingjia_json = new JSONObject(response.toString());
                    JSONArray qingjia_array = qingjia_json.getJSONArray("ResultObj");
                    JSONObject jsonObject = qingjia_array.getJSONObject(0);
                    show_dialog(jsonObject.getString("Message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Utils.showToast(QingJia.this, error_msg);
                logE(error_msg);
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }

    //上传文件到服务器返回一个文件名
    private void okhttpPost_wenjian() {
        // Shows the progress dialog through the Handler before the upload starts; both callbacks
        // dismiss it.
        dengluzhaungtai.sendEmptyMessage(0);
        Map map = new HashMap<>();
        // tempFile holds every image still selected, so each upload sends all of them. Keys run
        // "10", "11", "12" and so on, one per index.
        for (int i = 0; i < tempFile.size(); i++) {
            map.put("1" + i, tempFile.get(i));
        }
        // Posts to FileUploadApp.ashx on Gup.hppt_img; on success only the 'res' field is kept,
        // and it replaces any earlier Annex.
        OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Annex = jsonObject.getString("res");
                    OkHttpUtils.progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    OkHttpUtils.progressDialog.dismiss();
                    Utils.showToast(QingJia.this, "操作失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Utils.showToast(QingJia.this, error_msg);
                OkHttpUtils.progressDialog.dismiss();
            }
        });

    }

    //请假类型弹窗
    private void showDialog1() {
        // The dialog is shown before setContentView because an AlertDialog installs its own layout
        // when first shown; content set afterwards is what stays visible.
        dialog = new AlertDialog.Builder(QingJia.this).create();
        dialog.show();
        view = LayoutInflater.from(QingJia.this).inflate(R.layout.qingjia_time, null);
        ListView listView = (ListView) view.findViewById(R.id.qingjia_trpe_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes type_list, which the request below fills, so rows only exist
                // once that response has arrived.
                textView1.setText(type_list.get(position).getName());
                type_id = type_list.get(position).getId();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The list starts empty and receives its adapter when the type request returns.
        okhttpPost_qingjia_type(listView);
    }

    //okhttpPost取网络请假类型
    private void okhttpPost_qingjia_type(final ListView listView) {
        // A new list is built for each request so that types from an earlier opening are not
        // repeated.
        type_list = new ArrayList<>();
        // If the store has no StaffTypeId, null is put into the request map.
        String staffTypeId = spUtil.getString("StaffTypeId", null);
        Map map = new HashMap<>();
        map.put("datatype", "json");
        map.put("StaffTypeId", staffTypeId);
        map.put("sqlname", "select_UseraskForLeaveType_APP");
        Log.e("TAG", "okhttpPost_qingjia_type: " + map.toString());
        OkHttpUtils.get().post(QingJia.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonObject1 = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonObject1.length(); i++) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject(i);
                        // Each ResultObj entry needs Id and TypeName; a missing key throws before
                        // the adapter is set, so the list shows no rows at all.
                        type_list.add(new Shibai_Apapter_Itme(jsonObject2.getString("Id"), jsonObject2.getString("TypeName"), ""));
                    }
                    apapter = new Shibai_Apapter(QingJia.this, type_list);
                    listView.setAdapter(apapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Utils.showToast(QingJia.this, error_msg);
            }
        });
    }

    //日历弹窗
    public void showNoticeDialog(final String type) {
        // Each call builds a new calendar in a new dialog; type '2' fills the start day and '3'
        // the end day.
        dates = new ArrayList<>();
        dialog = new AlertDialog.Builder(QingJia.this).create();
        dialog.show();

        View view = LayoutInflater.from(QingJia.this).inflate(R.layout.rili, null);
        mTxtDate = (TextView) view.findViewById(R.id.txt_date);

        ImageView last = (ImageView) view.findViewById(R.id.rili_last);
        ImageView next = (ImageView) view.findViewById(R.id.rili_next);
        Button queding = (Button) view.findViewById(R.id.rili_queding);
        // A tap on a day applies the choice at once, so the confirm button is hidden.
        queding.setVisibility(View.GONE);
        mCalendarView = (CalendarView) view.findViewById(R.id.calendarView);
        Calendar calendar = mCalendarView.getCalendar();
        //从当前日期(今天)开始显示
        calendar.add(java.util.Calendar.MONTH, 0);

        mCalendarView.setCalendar(calendar);
        mCalendarView.setTypeface(Typeface.SERIF);

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, boolean select, int year, int month, int day) {
                Log.e("TAG", "onSelectedDayChange: boolean select: " + select + " int year: " + year + "  int month: " + month + "  int day: " + day);
                logE("tiemStart:" + String.valueOf(timeStart) + "   timeEnd:" + String.valueOf(timeEnd));
                if (type.equals("2")) {//开始时间
                    number_kaishi = year + (month + 1) + day;
                    Integer integerTimeStart = 0;
                    // These branches build yyyyMMdd by zero-padding month and day below ten. For
                    // example, month index 0 and day 7 give the year followed by 0107.
                    if (month + 1 >= 10) {
                        if (day < 10) {
                            integerTimeStart = Integer.parseInt(String.valueOf(year) + String.valueOf(month + 1) + "0" + String.valueOf(day));
                        } else {
                            integerTimeStart = Integer.parseInt(String.valueOf(year) + String.valueOf(month + 1) + String.valueOf(day));
                        }
                    } else {
                        if (day < 10) {
                            integerTimeStart = Integer.parseInt(String.valueOf(year) + "0" + String.valueOf(month + 1) + "0" + String.valueOf(day));
                        } else {
                            integerTimeStart = Integer.parseInt(String.valueOf(year) + "0" + String.valueOf(month + 1) + String.valueOf(day));
                        }
                    }
                    logE("integerTimeStart:" + integerTimeStart);
                    // Today is built from the Time_utls parts and compared numerically, so a start
                    // before today is refused.
                    if (Integer.parseInt(Time_utls.getTimeyyyy() + Time_utls.getTime() + Time_utls.getDay()) > integerTimeStart) {
                        Toast.makeText(QingJia.this, "开始时间不能小于今天", Toast.LENGTH_LONG).show();
                    } else {
                        if (number_kaishi == 0 && number_jieshu == 0) {
                            timeStart = integerTimeStart;
                            textView2.setText(year + "-" + (month + 1) + "-" + day);
                        } else if (!(number_kaishi == 0) && !(number_jieshu == 0)) {
                            if (integerTimeStart <= timeEnd) {
                                timeStart = integerTimeStart;
                                textView2.setText(year + "-" + (month + 1) + "-" + day);
                            } else {
                                Toast.makeText(QingJia.this, "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
                            }
                        } else if (!(number_kaishi == 0) && number_jieshu == 0) {
                            textView2.setText(year + "-" + (month + 1) + "-" + day);
                            timeStart = integerTimeStart;
                        }
                    }
                } else if (type.equals("3")) {//结束时间
                    Integer integerTimeEnd = 0;
                    // Same zero-padding as for the start day.
                    if (month + 1 >= 10) {
                        if (day < 10) {
                            integerTimeEnd = Integer.parseInt(String.valueOf(year) + String.valueOf(month + 1) + "0" + String.valueOf(day));
                        } else {
                            integerTimeEnd = Integer.parseInt(String.valueOf(year) + String.valueOf(month + 1) + String.valueOf(day));
                        }
                    } else {
                        if (day < 10) {
                            integerTimeEnd = Integer.parseInt(String.valueOf(year) + "0" + String.valueOf(month + 1) + "0" + String.valueOf(day));
                        } else {
                            integerTimeEnd = Integer.parseInt(String.valueOf(year) + "0" + String.valueOf(month + 1) + String.valueOf(day));
                        }
                    }
                    // The end must be after today; today itself is refused, unlike for the start.
                    if (Integer.parseInt("" + Time_utls.getTimeyyyy() + Time_utls.getTime() + Time_utls.getDay()) >= integerTimeEnd) {
                        Toast.makeText(QingJia.this, "结束时间必须大于今天", Toast.LENGTH_LONG).show();
                    } else {
                        // Set only after the today check passes, so a refused end day leaves
                        // number_jieshu unchanged.
                        number_jieshu = year + (month + 1) + day;
                        if (number_kaishi == 0 && number_jieshu == 0) {
                            timeEnd = integerTimeEnd;
                            textView3.setText(year + "-" + (month + 1) + "-" + day);
                        } else if (number_kaishi == 0 && !(number_jieshu == 0)) {
                            timeEnd = integerTimeEnd;
                            textView3.setText(year + "-" + (month + 1) + "-" + day);
                        } else if (!(number_kaishi == 0) && !(number_jieshu == 0)) {
                            // When a start has been picked, an end before timeStart is refused;
                            // the same day is allowed.
                            if (integerTimeEnd >= timeStart) {
                                timeEnd = integerTimeEnd;
                                textView3.setText(year + "-" + (month + 1) + "-" + day);
                            } else {
                                Toast.makeText(QingJia.this, "结束时间必须大于开始时间", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                // Every tap closes the dialog, refused ones included, so the user reopens it to
                // try again.
                dialog.dismiss();
            }
        });
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month arrows move the calendar and refresh the month title to match.
                mCalendarView.lastMonth();
                setCurDate();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.nextMonth();
                setCurDate();
            }
        });
        mCalendarView.setChangeDateStatus(true);

        // Today's string is marked as the selected date.
        dates.add(Time_utls.getTimeyyyy() + Time_utls.getTime() + Time_utls.getDay());
        mCalendarView.setSelectDate(dates);
        setCurDate();
        dialog.setContentView(view);
    }

    private void setCurDate() {
        // The month is shown plus one, so a getMonth() of 0 appears as 1月.
        mTxtDate.setText(mCalendarView.getYear() + "年" + (mCalendarView.getMonth() + 1) + "月");
    }

    @SuppressLint("HandlerLeak")
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(QingJia.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            OkHttpUtils.progressDialog.setMessage(OkHttpUtils.current + "%");
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the window 30 pixels along x from the position its gravity gives it.
            lp.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

    private void show_dialog(String Message) {
        // Shows the server's message as the title; the labelled button closes the activity, while
        // the second button has an empty label and does nothing.
        Utlit_Dialog utlit_dialog = new Utlit_Dialog(QingJia.this, false, false);
        utlit_dialog.setDialogTitle(Message, false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        utlit_dialog.show();

    }

    @SuppressLint("HandlerLeak")
    private Handler tijiao_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(QingJia.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
            lp.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
}
