/*
 * Drives the order screens under Robolectric against the test backend. Each test seeds a signed-in
 * staff member and order rows, builds the list, detail, fail, completion, payment, file or drawing
 * activity, clicks through it, then reads the backend's rows to see what was recorded. signIn must
 * run before any order screen is built. order seeds both an order and its one goods row, and
 * details waits until a detail screen has loaded its data. dialogWithTitle finds the app's dialogs
 * by title text, and GupTabsTest reuses it. The tests expect a started order to go from status 6
 * to 8, a failed one to 17 and a completed one to 26.
 */
package com.galtevan.dingdan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Fragment_dingdan;
import com.galtevan.fragment.Gup;
import com.galtevan.utils.CraftsmanPreferences;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldOrdersTest extends AppTestCase {

    /** The old sign-in's session: Gup statics, the "data" preferences and the program's login info. */
    static void signIn(int staffId) {
        // The same staff id fills both StaffId and UserId everywhere signIn writes, so screens
        // reading either field see one person.
        Gup.StaffId = "" + staffId;
        Gup.UserId = "" + staffId;
        Gup.UserName = "钱师傅";
        // commit writes synchronously, so activities built right after signIn already read these
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("StaffId", "" + staffId).putString("UserId", "" + staffId).putString("StaffName", "钱师傅").commit();
        CraftsmanPreferences.setLoginInfo(row("StaffId", staffId, "UserId", staffId, "StaffName", "钱师傅").toJSONString());
    }

    static void order(int id, int staffId, int status) {
        // Numbers derive from the id: order 51011 gets OrderNumber DD51011 and IsellNumber
        // IS51011, the text the list and detail screens are checked for. MasterWorkerId ties the
        // order to the staff id given to signIn.
        backend.insert("Order_OrderInfo", row("OrderId", id, "OrderNumber", "DD" + id, "OrderNumberORIsellNumber", "IS" + id, "IsellNumber", "IS" + id,
                "MasterWorkerId", staffId, "OrderStatusId", status, "Address", "成都市高新区" + id + "号", "OrderSourceName", "宜家", "BeginTime", "2025-02-01",
                "Name", "柜子安装", "CompanyName", "装修公司", "OtherOneNumber", "S" + id, "MasterAmount", "50", "ReceivedInstallationCost", "0",
                "ClientName", "孙女士", "ClientPhone", "13600000001", "ClientSparePhone", "", "capacityallocated", "上午", "ClientPemark", "", "CustomerServicePemark", "",
                "IsConfirmationOfAmountPayable", "0", "EstimatedCost", "100", "GenerationCharges", "0", "Annexes_Image", "", "Annexes_File", "",
                "DispatchedName", "调度", "DispatchedPhone", "13600000002"));
        // Each order gets exactly one goods row, so the detail list built from it holds the single
        // item read at position 0.
        backend.insert("Order_Goods", row("OrderId", id, "Name", "衣柜", "GrossPrice", "100", "ServiceTypeName", "安装", "Quantity", "1", "Number", "A" + id));
    }

    static String status(int id) {
        // Reads the status straight from the backend row, not from a screen. The int id is
        // compared as text against OrderId, and findFirst().get() throws if no row matches.
        return backend.rows("Order_OrderInfo").stream().filter(r -> String.valueOf(id).equals(r.getString("OrderId"))).findFirst().get().getString("OrderStatusId");
    }

    /**
     * A dialog matches only if it is still showing and its title view holds exactly the given
     * text, so an earlier dismissed dialog with the same title is skipped. Null means nothing
     * matched yet, which is why callers wrap it in waitFor.
     */
    public static Dialog dialogWithTitle(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.utlit_dialog_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    static DingDan_XiangQing details(Intent intent) throws Exception {
        // setup() runs create, start and resume, but the order data arrives later. The order
        // number field fills only once loading is done, so waiting on it keeps later lookups from
        // reading an empty screen.
        DingDan_XiangQing details = Robolectric.buildActivity(DingDan_XiangQing.class, intent).setup().get();
        TextView number = details.findViewById(R.id.xiangqing_OrderNumberORIsellNumber);
        waitFor(() -> number.getText().length() > 0);
        return details;
    }

    @Test
    public void ordersTabListsNewOrdersAndStartsOne() throws Exception {
        signIn(5101);
        order(51011, 5101, 6);
        order(51012, 5101, 8);
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        // textView_xin is a static field set when the orders tab builds its views, so it is
        // checked for null first. The count must be 1 because only 51011 has status 6, while 51012
        // already has status 8.
        waitFor(() -> Fragment_dingdan.textView_xin != null && "1".equals(Fragment_dingdan.textView_xin.getText().toString()));
        RecyclerView list = ((PullLoadMoreRecyclerView) gup.findViewById(R.id.tablayout1_pullLoadMoreRecyclerView)).getRecyclerView();
        // A RecyclerView creates child views only on layout, so without these two calls
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("IS51011", ((TextView) list.getChildAt(0).findViewById(R.id.itme_numbers)).getText().toString());
        list.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent the row click started. The detail screen is then
        // built from that same intent, so it gets the same extras.
        Intent intent = shadowOf(gup).getNextStartedActivity();
        assertEquals("kaishi", intent.getStringExtra("button"));

        DingDan_XiangQing details = details(intent);
        assertEquals("衣柜", ((TextView) ((android.widget.ListView) details.findViewById(R.id.dingdan_xiangqing_list)).getAdapter()
                .getView(0, null, null).findViewById(R.id.xiangqing_itme_name)).getText().toString());
        details.findViewById(R.id.xiangqing_kaishiorwangcheng).performClick();
        // If the confirmation dialog did not appear, dialogWithTitle returns null and the click
        // throws.
        dialogWithTitle("确定开始工作？").findViewById(R.id.utlit_dialog_ok).performClick();
        waitFor(() -> dialogWithTitle("开始工作") != null);
        // The status is read only after the result dialog shows, so the backend has already
        // recorded the change from 6 to 8.
        assertEquals("8", status(51011));
        // A static flag that the test expects to be set once an order has been started.
        assertTrue(Tablayout1.Is_ShuaXing);
    }

    @Test
    public void inProgressAndCompletedTabsOpenTheirDetails() throws Exception {
        signIn(5201);
        order(52011, 5201, 8);
        order(52012, 5201, 26);
        // CompleteTime is set to today at 09:00 before Gup is built, so the value is already in
        // the row when the completed tab first loads.
        backend.rows("Order_OrderInfo").stream().filter(r -> "52012".equals(r.getString("OrderId"))).forEach(r -> r.put("CompleteTime", java.time.LocalDate.now() + " 09:00:00"));
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.dingdan_jinxingzhong).performClick();
        // The in-progress tab must count exactly one order: 52011 with status 8. 52012, with
        // status 26, is left for the completed tab.
        waitFor(() -> "1".equals(Fragment_dingdan.textView_jing.getText().toString()));
        gup.findViewById(R.id.dingdan_wangcheng).performClick();
        RecyclerView list = ((PullLoadMoreRecyclerView) gup.findViewById(R.id.tablayout4_pullLoadMoreRecyclerView)).getRecyclerView();
        // This list's adapter is filled only after the tab click, so the item count is awaited
        // before layout.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(gup).getNextStartedActivity();
        assertEquals("26", intent.getStringExtra("OrderStatusId"));
        assertEquals("IS52012", ((TextView) details(intent).findViewById(R.id.xiangqing_OrderNumberORIsellNumber)).getText().toString());
    }

    @Test
    public void failingAnOrderOpensTheFailScreenWhichRecordsIt() throws Exception {
        signIn(5301);
        order(53011, 5301, 6);
        // Builds the detail screen directly with the extras a list click would pass, so no tab is
        // needed.
        DingDan_XiangQing details = details(new Intent().putExtra("OrderId", "53011").putExtra("button", "kaishi").putExtra("OrderStatusId", "6")
                .putExtra("OtherOneNumber", "S53011").putExtra("wancgeng", "false"));
        details.findViewById(R.id.xiangqing_shibai).performClick();
        android.widget.ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.selfdialog_list);
        // The reasons come from the backend, so the list stays empty until both entries arrive.
        // performItemClick(null, 1, 1) then picks the second of the two.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);
        reasons.performItemClick(null, 1, 1);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(DingDan_ShiBai.class.getName(), intent.getComponent().getClassName());
        DingDan_ShiBai fail = Robolectric.buildActivity(DingDan_ShiBai.class, intent).setup().get();
        RecyclerView reasonList = fail.findViewById(R.id.order_fail_reason_rv);
        // The fail screen loads the same two reasons into its own RecyclerView.
        waitFor(() -> reasonList.getAdapter().getItemCount() == 2);
        ((EditText) fail.findViewById(R.id.order_fail_input)).setText("客户改期");
        fail.findViewById(R.id.order_fail_btn_layout).performClick();
        // The screen finishes once the failure has been sent, so waiting on isFinishing puts the
        // status check after the backend update.
        waitFor(fail::isFinishing);
        assertEquals("17", status(53011));
    }

    /**
     * Shared setup for the completion tests. It signs in, grants the camera permission, and seeds
     * an order already in progress (status 8) plus its completion code. It then builds the
     * completion screen and waits until the six-character code field is filled and network calls
     * are done.
     */
    private static DingDan_WanCheng complete(int staffId, int id) throws Exception {
        signIn(staffId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        order(id, staffId, 8);
        // The code is 100000 plus the id modulo 100000, so it always has six digits, from 100000
        // to 199999. For order 54011 that gives 154011.
        backend.insert("Order_CustomerScore", row("OrderNumber", "DD" + id, "Code", "" + (100000 + id % 100000)));
        // temp is static, so it is set here for every test rather than carried over from an
        // earlier completion.
        DingDan_WanCheng.temp = "0";
        DingDan_WanCheng activity = Robolectric.buildActivity(DingDan_WanCheng.class, new Intent().putExtra("OrderNumber", "DD" + id).putExtra("OrderId", "" + id)
                .putExtra("IsellNumber", "IS" + id).putExtra("MyIsellNumber", "IS" + id).putExtra("ReceivedInstallationCost", "0")).setup().get();
        // pinEntryEditText is static too; the test goes on only when it holds six characters.
        waitFor(() -> DingDan_WanCheng.pinEntryEditText.getText().length() == 6);
        waitForNetwork();
        return activity;
    }

    @Test
    public void completingWithTheCustomersCodeClosesTheOrder() throws Exception {
        DingDan_WanCheng activity = complete(5401, 54011);
        ((EditText) activity.findViewById(R.id.zhifu_yijingzhifu)).setText("100");
        activity.findViewById(R.id.yes).performClick();
        // Confirms in the dialog the yes click opened. Status 26 is read only after the success
        // dialog shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifu_kaishi).performClick();
        waitFor(() -> dialogWithTitle("消单成功") != null);
        assertEquals("26", status(54011));
    }

    @Test
    public void photosOfAnEarlierOrderAreNotSentWithTheNextOne() throws Exception {
        DingDan_WanCheng.imgs = "UploadFiles/earlier.jpg"; // what a photo uploaded for an earlier order leaves behind
        // complete runs after imgs is set, so the leftover value is still in place when the screen
        // starts.
        DingDan_WanCheng activity = complete(5801, 58011);
        ((EditText) activity.findViewById(R.id.zhifu_yijingzhifu)).setText("100");
        assertShown(activity.findViewById(R.id.yes));
        activity.findViewById(R.id.yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifu_kaishi).performClick();
        waitFor(() -> dialogWithTitle("消单成功") != null);
        // CompleteImages must be empty text, showing the leftover path was not sent with this
        // order.
        assertEquals("", backend.rows("Order_OrderInfo").stream().filter(r -> "58011".equals(r.getString("OrderId"))).findFirst().get().getString("CompleteImages"));
    }

    @Test
    public void askingForTheCompletionCodeSendsTheReason() throws Exception {
        DingDan_WanCheng activity = complete(5601, 56011);
        activity.findViewById(R.id.dingdan_wancheng_yao).performClick();
        // The code-request screen is built from the intent that the click started.
        Wangcheng_suoyao_ma ask = Robolectric.buildActivity(Wangcheng_suoyao_ma.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) ask.findViewById(R.id.get_code_remark)).setText("客户不在现场");
        ask.findViewById(R.id.get_code_btn).performClick();
        // Passes only when the backend holds a completion-code request whose OrderId and Reason
        // both match.
        waitFor(() -> backend.rows("OrderCompletionCode").stream().anyMatch(r -> "56011".equals(r.getString("OrderId")) && "客户不在现场".equals(r.getString("Reason"))));
    }

    @Test
    public void moneyStillDueByWeChatGoesToPaymentAndAWrongCodeIsRefused() throws Exception {
        DingDan_WanCheng activity = complete(5501, 55011);
        ((EditText) activity.findViewById(R.id.zhifu)).setText("50");
        activity.findViewById(R.id.yes).performClick();
        assertNotNull(dialogWithTitle("请选择支付方式"));
        // With WeChat chosen, the second yes click and its confirmation start the payment screen
        // instead of closing the order.
        activity.findViewById(R.id.dingdan_wancheng_weixin).performClick();
        activity.findViewById(R.id.yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifu_kaishi).performClick();
        // The payment screen may start only after a network reply, so the test peeks, without
        // taking the intent, until one is there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiFu.class.getName(), pay.getComponent().getClassName());
        ZhiFu zhiFu = Robolectric.buildActivity(ZhiFu.class, pay).setup().get();
        // On failure, the message prints the intent and its extras if the amount was not carried
        // through as 50.
        assertEquals(pay + " " + pay.getExtras(), "50", ((EditText) zhiFu.findViewById(R.id.charge_price)).getText().toString());

        // 000000 cannot equal any code complete seeds, since those lie between 100000 and 199999.
        // So it is refused, and the status stays 8.
        DingDan_WanCheng.pinEntryEditText.setText("000000");
        activity.findViewById(R.id.yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifu_kaishi).performClick();
        waitFor(() -> dialogWithTitle("核销码错误") != null);
        assertEquals("8", status(55011));
    }

    @Test
    public void filesAndDrawingsOfAnOrderAreListedAndShown() throws Exception {
        // Both arrays are static on Gup and are set before the file screen is built, which reads
        // them.
        Gup.ordersList_tuzhi = new String[]{backend.url() + "UploadFiles/none.png"};
        // The file list starts with an empty entry, then a URL whose last part carries query
        // characters. The first row shown must be that URL, named c.pdf rather than by its whole
        // path.
        Gup.ordersList_file = new String[]{"", backend.url() + "UploadFiles/x?a&b=c.pdf"};
        DingDan_LookFile files = Robolectric.buildActivity(DingDan_LookFile.class).setup().get();
        RecyclerView list = files.findViewById(R.id.aty_file_recyclerView);
        // Runs everything posted to the main looper, so the list's rows exist before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertShown(list.getChildAt(0).findViewById(R.id.item_file_tv_download));
        assertEquals("c.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.item_file_tv_name)).getText().toString());
        files.findViewById(R.id.aty_file_tv_look).performClick();
        ChaKan_img drawings = Robolectric.buildActivity(ChaKan_img.class, shadowOf(files).getNextStartedActivity()).setup().get();
        // 1/1 means the first of the one drawing URL set in ordersList_tuzhi.
        waitFor(() -> "1/1".equals(((TextView) drawings.findViewById(R.id.chakan_img_shuzi)).getText().toString()));
    }

    @Test
    public void anInstalledBaiduMapIsOpenedOnTheOrdersAddress() throws Exception {
        signIn(5901);
        order(59011, 5901, 6);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registers a package with this name in the shadow package manager, so the screen finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        DingDan_XiangQing details = details(new Intent().putExtra("OrderId", "59011").putExtra("button", "kaishi").putExtra("OrderStatusId", "6")
                .putExtra("OtherOneNumber", "S59011").putExtra("wancgeng", "false"));
        assertShown(details.findViewById(R.id.xiangqing_Address_layout));
        details.findViewById(R.id.xiangqing_Address_layout).performClick();
        // The address click shows a popup window rather than a dialog, so it is fetched from the
        // application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertShown(popup.findViewById(R.id.detali_popwindow_layou1));
        popup.findViewById(R.id.detali_popwindow_layou1).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        // If no intent was started, the failure message shows the last toast to explain why.
        assertNotNull("last toast: " + ShadowToast.getTextOfLatestToast(), map);
        assertEquals("baidumap", map.getData().getScheme());
    }

    @Test
    public void savingADrawingLeavesNoThreadBehind() throws Exception {
        Gup.ordersList_tuzhi = new String[]{backend.url() + "UploadFiles/drill.png"};
        ChaKan_img drawings = Robolectric.buildActivity(ChaKan_img.class).setup().get();
        assertShown(drawings.findViewById(R.id.chakan_img_xiazai));
        drawings.findViewById(R.id.chakan_img_xiazai).performClick();
        waitFor(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // the save's worker thread ends once its toast is shown
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(ChaKan_img.class.getName()))));
    }
}
