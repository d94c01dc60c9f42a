/*
 * Robolectric tests of the OA approval flow, moving between staff by calling OATestCase.signIn
 * again before each screen is built. An approval submitted by one staff member appears in an
 * auditor's review list, the auditor's decision changes the stored UserGeneralApproval row, and
 * the submitter's records and detail page then show the new state. A second test seeds an approval
 * that has an attachment and checks the intent that opens the file viewer.
 */
package com.galtevan.wode.OA;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.ShenPi_tijiao;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian.FileDisplayActivity;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.ShenPi_JiLu;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.ShenPi_JiLu_XiangQing;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai.ShenPi_PiGai;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai.ShenPi_PiGai_xiangqing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtevan.wode.OA.LeaveTest.findRecycler;
import static com.galtevan.wode.OA.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApprovalTest extends OATestCase {

    /**
     * Matches on the title, so each test uses a title that carries its staff id; returns null when
     * no row has that title.
     */
    private JSONObject approval(String title) {
        return backend.rows("UserGeneralApproval").stream().filter(r -> title.equals(r.getString("Title"))).findFirst().orElse(null);
    }

    /**
     * Only the list's current children are searched, and the title is matched with contains, so
     * extra text around it still counts; -1 means the row is not bound yet.
     */
    private static int rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.shenpi_jilu_itme_Title)).getText().toString().contains(title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void submittedApprovalReachesTheAuditorWhoseDecisionChangesItsState() throws Exception {
        signIn(7301, "周九", "3");
        ShenPi_tijiao form = Robolectric.buildActivity(ShenPi_tijiao.class).setup().get();
        form.findViewById(R.id.shenpi_tijiao_button).performClick();
        // An empty form is refused with this toast before any request is sent.
        assertTrue(ShadowToast.showedToast("请输入审批标题"));
        ((EditText) form.findViewById(R.id.shenpi_tijiao_title)).setText("采购工具7301");
        ((EditText) form.findViewById(R.id.shenpi_tijiao_content)).setText("电钻一把");
        form.findViewById(R.id.shenpi_tijiao_button).performClick();
        // A successful submit closes the form, and only after that is the saved row looked up.
        waitFor(form::isFinishing);
        JSONObject sent = approval("采购工具7301");
        assertEquals("7301", sent.getString("StaffId"));

        // Department "2" is used for the auditor here, while the submitter signs in with
        // department "3".
        signIn(1001, "张三", "2");
        ShenPi_PiGai toReview = Robolectric.buildActivity(ShenPi_PiGai.class).setup().get();
        RecyclerView list = findRecycler(toReview.findViewById(R.id.shengpi_juli_pullLoadMoreRecyclerView));
        waitFor(() -> rowWithTitle(list, "采购工具7301") >= 0);
        assertRowShown(list.getChildAt(rowWithTitle(list, "采购工具7301")));
        list.getChildAt(rowWithTitle(list, "采购工具7301")).performClick();
        Intent detail = shadowOf(toReview).getNextStartedActivity();
        ShenPi_PiGai_xiangqing review = Robolectric.buildActivity(ShenPi_PiGai_xiangqing.class, detail).setup().get();
        waitFor(() -> text(review, R.id.shenpi_pigai_xiangqing_Content).equals("电钻一把"));
        review.findViewById(R.id.shenpi_pigai_xiangqing_yes).performClick();
        assertTrue(ShadowToast.showedToast("请填写批注"));
        ((EditText) review.findViewById(R.id.shenpi_pigai_xiangqing_yijian)).setText("可以");
        review.findViewById(R.id.shenpi_pigai_xiangqing_yes).performClick();
        // Approving asks for confirmation, and nothing is sent until the dialog's OK button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.utlit_dialog_ok).performClick();
        // sent is the backend's own row object, so this wait relies on the decision being written
        // into that same object; 2 is the approved state checked below.
        waitFor(() -> sent.getIntValue("IsState") != 0);
        assertEquals(2, sent.getIntValue("IsState"));

        signIn(7301, "周九", "3");
        ShenPi_JiLu mine = Robolectric.buildActivity(ShenPi_JiLu.class).setup().get();
        RecyclerView records = findRecycler(mine.findViewById(R.id.shengpi_juli_pullLoadMoreRecyclerView));
        waitFor(() -> rowWithTitle(records, "采购工具7301") >= 0);
        assertEquals("审核通过", ((TextView) records.getChildAt(rowWithTitle(records, "采购工具7301")).findViewById(R.id.shenpi_jilu_itme_IsState)).getText().toString());
        // The detail page is opened straight from the row's Id, without going through the list
        // tap.
        ShenPi_JiLu_XiangQing record = Robolectric.buildActivity(ShenPi_JiLu_XiangQing.class,
                new Intent().putExtra("id", sent.getString("Id"))).setup().get();
        waitFor(() -> text(record, R.id.shenpi_jilu_xiangqing_IsSatte).equals("审核通过"));
    }

    @Test
    public void attachmentOpensInTheFileViewer() throws Exception {
        signIn(7302, "吴十", "3");
        // FileUrl packs the file path and its display name around "&_&"; insert returns the stored
        // row, which carries the Id used below.
        JSONObject a = backend.insert("UserGeneralApproval", row("StaffId", 7302, "Title", "合同7302", "Content", "见附件", "ImgUrl", "",
                "FileUrl", backend.url() + "UploadFiles/ht.pdf&_&合同.pdf", "IsState", 0, "CreateTime", "2024-01-02 10:00:00"));
        ShenPi_JiLu_XiangQing record = Robolectric.buildActivity(ShenPi_JiLu_XiangQing.class,
                new Intent().putExtra("id", a.getString("Id"))).setup().get();
        ListView files = record.findViewById(R.id.shenpi_jilu_xiangqing_file);
        waitFor(() -> files.getAdapter() != null);
        // Tapping the only file splits the FileUrl, so the viewer gets "UploadFiles/ht.pdf" under
        // the backend URL as path and "合同.pdf" as name.
        files.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(record).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(backend.url() + "UploadFiles/ht.pdf", viewer.getStringExtra("path"));
        assertEquals("合同.pdf", viewer.getStringExtra("name"));
    }
}
