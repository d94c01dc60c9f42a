/*
 * Exercises the approver side of leave requests. Helpers seed a pending request with an ordered
 * chain of approval steps, store a login, drive AuditDetailsActivity through a decision and its
 * confirm dialog, and read the stored request back. The tests check that AuditActivity lists only
 * requests the logged-in staff member approves and narrows them by date and state, that the stored
 * state follows each step, and that only the approver whose step is pending gets the buttons.
 */
package com.galtevan.view.activity.oa;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuditActivityTest extends AppTestCase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Inserts a pending one-day request, then one approval row per approver in argument order with
     * Sort counting from 1, and returns the new Id. For approvers "5401", "5402" the steps are
     * Sort 1 and Sort 2, which is the order in which they decide.
     */
    private String request(String staffId, String name, String begin, String end, String... approvers) {
        String id = backend.insert("UserLeaveRequest", row("StaffId", staffId, "Name", name, "TypeName", "事假", "BeginTime", begin, "EndTime", end,
                "DaysOfLeave", "1", "Cause", "搬家", "ImgUrl", "", "IsSatte", 0, "CreateTime", "2025-05-01 09:00:00")).getString("Id");
        for (int i = 0; i < approvers.length; i++) {
            backend.rows("UserLeaveApprovalProcessing").add(row("UserLeaveRequestId", id, "StaffId", approvers[i], "Sort", i + 1, "IsState", 0, "Remarks", ""));
        }
        return id;
    }

    /**
     * Activities built afterwards read this login, so call it before building the page.
     */
    private void login(String staffId, String name) {
        CraftsmanPreferences.setLoginInfo(backend.insert("Staff", row("StaffId", staffId, "StaffName", name, "UserImg", "")).toJSONString());
    }

    /**
     * Waits for the applicant name so the opinion and click act on a loaded request. The right
     * button of the two-button dialog commits the decision, and the hidden button bar is taken as
     * the sign that it was saved; the page is returned so callers can read its step list.
     */
    private AuditDetailsActivity decide(String id, boolean agree, String opinion) throws Exception {
        AuditDetailsActivity page = Robolectric.buildActivity(AuditDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> !text(page.getWindow().getDecorView(), R.id.audit_details_name).isEmpty());
        ((EditText) page.findViewById(R.id.audit_opinion)).setText(opinion);
        page.findViewById(agree ? R.id.audit_btn_agree : R.id.audit_btn_refused).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_right_button).performClick();
        waitFor(() -> page.findViewById(R.id.audit_details_btn_layout).getVisibility() == View.GONE);
        return page;
    }

    private JSONObject leave(String id) {
        return backend.rows("UserLeaveRequest").stream().filter(r -> id.equals(r.getString("Id"))).findFirst().get();
    }

    @Test
    public void approverFiltersByDateAndStateThenAgrees() throws Exception {
        login("5301", "孙经理");
        // Two requests name this approver and one names only someone else, so the unfiltered list
        // holds two rows.
        String may = request("5310", "周一", "2025-5-2", "2025-5-3", "5301");
        request("5311", "吴二", "2025-6-10", "2025-6-12", "5301");
        request("5312", "郑三", "2025-5-2", "2025-5-3", "5399");
        AuditActivity audit = Robolectric.buildActivity(AuditActivity.class).setup().get();
        RecyclerView rv = audit.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        audit.findViewById(R.id.audit_time).performClick();
        // DatePicker months are zero-based: updateDate(2025, 4, 3) picks 3 May 2025, inside the
        // 2–3 May request and outside the June one.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker_view)).updateDate(2025, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("周一提交的事假申请", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.item_leave_history_title));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the started intent, so the test builds the details page from
        // the id it carries.
        Intent details = shadowOf(audit).getNextStartedActivity();
        AuditDetailsActivity page = decide(details.getStringExtra("id"), true, "注意安全");
        // A sole approver agreeing moves the request straight to state 2.
        assertEquals(2, leave(may).getIntValue("IsSatte"));
        RecyclerView steps = page.findViewById(R.id.audit_details_rv);
        waitFor(() -> steps.findViewHolderForAdapterPosition(0) != null);
        assertEquals("孙经理(已同意)", text(steps.findViewHolderForAdapterPosition(0).itemView, R.id.item_audit_process_name));
        assertEquals("注意安全", text(steps.findViewHolderForAdapterPosition(0).itemView, R.id.item_audit_process_remark));

        audit.findViewById(R.id.audit_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The state menu is a dialog whose content view holds the entries; its fourth child is
        // tapped, and the wait below expects it to leave only approved rows.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(3).performClick();
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null
                && "审核通过".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.item_leave_history_apply_state)));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("审核通过", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.item_leave_history_apply_state));
    }

    @Test
    public void stateFollowsEachStepAndOnlyThePendingApproverDecides() throws Exception {
        login("5401", "王一审");
        backend.insert("Staff", row("StaffId", "5402", "StaffName", "陈二审", "UserImg", ""));
        String id = request("5410", "冯四", "2025-7-1", "2025-7-2", "5401", "5402");
        // With two steps, the first agreement only reaches state 1.
        decide(id, true, "");
        assertEquals(1, leave(id).getIntValue("IsSatte"));

        // The first approver, reopening after their step, gets no buttons because the pending step
        // now belongs to the second approver.
        AuditDetailsActivity again = Robolectric.buildActivity(AuditDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> !text(again.getWindow().getDecorView(), R.id.audit_details_name).isEmpty());
        assertEquals(View.GONE, again.findViewById(R.id.audit_details_btn_layout).getVisibility());

        login("5402", "陈二审");
        decide(id, false, "人手不足");
        assertEquals(3, leave(id).getIntValue("IsSatte"));
        // In table order: the first step stored the agree text although its typed opinion was
        // empty, then the second stored the refusal reason.
        assertEquals("同意,人手不足", backend.rows("UserLeaveApprovalProcessing").stream().filter(s -> id.equals(s.getString("UserLeaveRequestId")))
                .map(s -> s.getString("Remarks")).collect(Collectors.joining(",")));
    }

    @Test
    public void otherApplyScreensOpen() {
        assertEquals("通用申请", text(Robolectric.buildActivity(GeneralApplyActivity.class).setup().get().getWindow().getDecorView(), R.id.navigation_bar_titlt));
        assertEquals("历史报销", text(Robolectric.buildActivity(BaoXiaoActivity.class).setup().get().getWindow().getDecorView(), R.id.navigation_bar_right));
    }
}
