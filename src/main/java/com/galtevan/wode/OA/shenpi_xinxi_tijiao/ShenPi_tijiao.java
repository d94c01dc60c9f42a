/*
 * Picking a file copies it from the chosen content URI into the cache directory and uploads it. On
 * success the upload adds a shenpi_wenjian_itme to list with the name, byte length and the
 * server's res value, and the adapter shows it. tijiao checks both text fields, joins the uploaded
 * items into one FileUrl string and posts it with the text. A reply with ResponseNum 1 closes the
 * screen.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian.ShenPi_tijiao_adapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批提交: 标题, 内容, 附件
 */
public class ShenPi_tijiao extends BaseActivity {
    /**
     * Shared by the adapter and the upload callback; items are only appended, in the order in
     * which uploads succeed.
     */
    private final List<shenpi_wenjian_itme> list = new ArrayList<>();
    private ShenPi_tijiao_adapter adapter;
    private EditText title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenpi_tijiao);
        title = findViewById(R.id.shenpi_tijiao_title);
        content = findViewById(R.id.shenpi_tijiao_content);
        adapter = new ShenPi_tijiao_adapter(this, list);
        ((ListView) findViewById(R.id.shenpi_tijiao_files)).setAdapter(adapter);
        findViewById(R.id.shenpi_tijiao_return).setOnClickListener(v -> finish());
        // onActivityResult treats every OK result the same way, whatever its request code.
        findViewById(R.id.shenpi_tijiao_file_add).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1));
        findViewById(R.id.shenpi_tijiao_button).setOnClickListener(v -> tijiao());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI do nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Fallback name, used when the provider returns no row or the query throws.
        String name = "file";
        // Asks the provider for the display name. A RuntimeException, such as a missing column
        // from getColumnIndexOrThrow, leaves the fallback in place.
        try (Cursor c = getContentResolver().query(data.getData(), null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                name = c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
        } catch (RuntimeException ignored) {
        }
        // String.valueOf turns a null display name into "null", and File.getName keeps only the
        // text after the last separator, e.g. "a/b.pdf" becomes "b.pdf".
        name = new File(String.valueOf(name)).getName();
        // Names that cannot name a file inside the cache directory fall back to "file".
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = "file";
        }
        // A later pick with the same name overwrites this copy, because the copy below uses
        // REPLACE_EXISTING.
        final File file = new File(getCacheDir(), name);
        // Copies the content so its length can be read and it can be sent as a File. Any failure,
        // including a null stream, shows a toast and stops before the upload.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, File> map = new HashMap<>();
        map.put("1", file);
        // The file is sent in upload field "1", to the FileUploadApp.ashx path under Gup.hppt_img.
        OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The size is the copied file's byte count as text, e.g. "20480". The path is the
                // reply's res string, which is empty if res is absent.
                list.add(new shenpi_wenjian_itme(file.getName(), String.valueOf(file.length()), response.optString("res")));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(ShenPi_tijiao.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void tijiao() {
        // Title and content must both be non-empty; each check returns early with its own toast.
        if (TextUtils.isEmpty(title.getText().toString())) {
            Toast.makeText(this, "请输入审批标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content.getText().toString())) {
            Toast.makeText(this, "请输入审批内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each entry is path&_&title and entries are joined by commas, e.g.
        // "u1&_&a.pdf,u2&_&b.png"; with no files, FileUrl is empty. FileDisplayActivity.show
        // splits on the same &_& marker.
        StringBuilder files = new StringBuilder();
        for (shenpi_wenjian_itme f : list) {
            files.append(files.length() == 0 ? "" : ",").append(f.getPath()).append("&_&").append(f.getTitle());
        }
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_UserGeneralApproval_APP");
        map.put("StaffId", Gup.StaffId);
        map.put("Title", title.getText().toString());
        map.put("Content", content.getText().toString());
        map.put("ImgUrl", "");
        map.put("FileUrl", files.toString());
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Reads the first ResultObj row. Its Message is shown in every case, and only
                    // ResponseNum 1 finishes the screen. A missing key raises JSONException, which
                    // is only printed.
                    JSONObject result = response.getJSONArray("ResultObj").getJSONObject(0);
                    Toast.makeText(ShenPi_tijiao.this, result.getString("Message"), Toast.LENGTH_SHORT).show();
                    if (result.getInt("ResponseNum") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(ShenPi_tijiao.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
