/*
 * Robolectric tests for the community screens: the community tab and the post list, posting and
 * replying (FaTie, PingJia), question-bank exams (XueXi_TiKu, XueXi), video comments, daily
 * sign-in (QianDao) and the online-study page. Before each test, the setup empties the post table,
 * makes sure staff 3601 exists, and sets Gup's static session for that staff member. Post and
 * reply text is stored in an escaped form in which each '%' of the percent-encoding becomes a
 * backquote. The tests seed and check that form while asserting the readable text on screen. Like
 * the mall tests, they follow started intents into the next activity and poll with waitFor for
 * asynchronous loads.
 */
package com.galtevan.shequ;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Fragment_shequ;
import com.galtevan.fragment.Gup;
import com.galtevan.shequ.activity.FaTie;
import com.galtevan.shequ.activity.FullScreenActivity;
import com.galtevan.shequ.activity.PingJia;
import com.galtevan.shequ.activity.QianDao;
import com.galtevan.shequ.activity.TieZi_XiangQing;
import com.galtevan.shequ.activity.XueXi;
import com.galtevan.shequ.activity.XueXi_TiKu;
import com.galtevan.shequ.activity.ZaiXianXueXi;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldCommunityTest extends AppTestCase {

    @Before
    public void session() {
        // Posts are cleared so that each test sees only the posts it creates. The staff row is
        // inserted only when missing, because the backend's tables can still hold it from an
        // earlier test.
        backend.rows("ForumTheme").clear();
        if (backend.rows("Staff").stream().noneMatch(r -> "3601".equals(r.getString("StaffId")))) {
            backend.insert("Staff", row("StaffId", 3601, "UserId", 4601, "StaffName", "赵六", "Phone", "13700000061", "UserImg", "", "Lntegral", "30"));
        }
        Gup.StaffId = "3601";
        Gup.UserId = "4601";
        Gup.UserName = "赵六";
        Gup.Phone = "13700000061";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void communityTabListsPostsAndOpensThem() throws Exception {
        backend.rows("ForumTheme").clear();
        // The content is seeded in the stored escaped form, and the list is expected to show it
        // decoded.
        backend.insert("ForumTheme", row("Id", 9611, "StaffId", 3601, "Content", "%E4%BD%A0%E5%A5%BD".replace("%", "`"), "Annex", "", "TypeId", "0", "CreateTime", "2024-05-09 10:00:00"));
        Gup gup = Robolectric.buildActivity(Gup.class, new Intent().putExtra("name", "赵六").putExtra("phone", "13700000061")).setup().get();
        gup.findViewById(R.id.shequ).performClick();
        Fragment tab = gup.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_shequ).findFirst().get();
        RecyclerView rv = ((PullLoadMoreRecyclerView) tab.getView().findViewById(R.id.shequ_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertRowShown(rv.getChildAt(0));
        assertEquals("你好", text(rv.getChildAt(0), R.id.shequ_itme_content));
        assertEquals("赵六", text(rv.getChildAt(0), R.id.shequ_itme_name));
        rv.getChildAt(0).findViewById(R.id.shequ_itme_content).performClick();
        // Tapping the post text opens the post itself, identified by the Id 9611 extra.
        assertEquals("9611", shadowOf(gup).getNextStartedActivity().getStringExtra("id"));
        rv.getChildAt(0).findViewById(R.id.shequ_itme_img).performClick();
        // Tapping the avatar opens TieZi_XiangQing with the author's posts, which is built from
        // the intent the tap started.
        TieZi_XiangQing author = Robolectric.buildActivity(TieZi_XiangQing.class, shadowOf(gup).getNextStartedActivity()).setup().get();
        ListView posts = author.findViewById(R.id.tiezi_xiangqing_list);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
        View post = posts.getAdapter().getView(0, null, posts);
        // The row splits the post's CreateTime into two fields. Joined here, they read as day then
        // month.
        assertEquals("09 05", text(post, R.id.tiezi_xaingqing_itme_dd) + " " + text(post, R.id.tiezi_xaingqing_itme_mm));
        assertShown(tab.getView().findViewById(R.id.fragment3_layout2));
        assertShown(tab.getView().findViewById(R.id.fragment3_layout5));
        assertShown(tab.getView().findViewById(R.id.fragment3_layout3));
        tab.getView().findViewById(R.id.fragment3_layout3).performClick();
        Intent bank = shadowOf(gup).getNextStartedActivity();
        assertEquals(XueXi_TiKu.class.getName(), bank.getComponent().getClassName());
        // The question bank is opened with the user's phone number in the srealname extra.
        assertEquals("13700000061", bank.getStringExtra("srealname"));
    }

    @Test
    public void postingAndReplyingAreStoredEncoded() throws Exception {
        FaTie post = Robolectric.buildActivity(FaTie.class).setup().get();
        post.findViewById(R.id.fatie_button).performClick();
        // An empty post is refused with a toast before any request is made.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.fatie_edit)).setText("50% 好");
        post.findViewById(R.id.fatie_button).performClick();
        waitFor(post::isFinishing);
        // The community fragment's static star flag must be set once the post is saved.
        assertTrue(Fragment_shequ.star);
        String id = backend.rows("ForumTheme").stream().filter(r -> "3601".equals(r.getString("StaffId"))).findFirst().get().getString("Id");

        PingJia details = Robolectric.buildActivity(PingJia.class, new Intent().putExtra("id", id)).setup().get();
        // The details screen must decode the stored post back to exactly the typed text.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.pingjia_Content).equals("50% 好"));
        assertEquals("赵六", text(details.getWindow().getDecorView(), R.id.pingjia_CreatePeople));
        ((EditText) details.findViewById(R.id.pingjia_etxt)).setText("同意");
        details.findViewById(R.id.pingjia_fabu).performClick();
        // The reply row must hold the typed text in the escaped form, not as typed.
        waitFor(() -> backend.rows("ForumReply").stream().anyMatch(r -> id.equals(r.getString("ThemeId")) && "%E5%90%8C%E6%84%8F".replace("%", "`").equals(r.getString("Content"))));
    }

    /**
     * Moves the pager to page, idles the main looper so the new page is attached, then clicks
     * option on whichever attached page shows that question. Offscreen pages are also children, so
     * each child is matched by its description text rather than by index. Pages 1 and 2 map to the
     * two seeded questions.
     */
    private static void answer(ViewPager pager, int page, int option) {
        pager.setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView options = pager.getChildAt(i).findViewById(R.id.lv_options);
            if (text(pager.getChildAt(i), R.id.tv_description).contains(page == 1 ? "先做什么" : "再做什么")) {
                // The clicked view comes from getView, so the option list's item-click handler
                // receives a bound row.
                options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
                options.getAdapter().getView(option, null, options);
            }
        }
    }

    @Test
    public void examFromQuestionBankScoresAnswersAndHandsIn() throws Exception {
        backend.insert("App_Exam_TestPaper", row("Id", 961, "Name", "安全考试", "UserId", 4601));
        for (int q = 9611; q <= 9612; q++) {
            // Question 9611 is answered by A and 9612 by B. Each question gets the same two
            // options, A and B.
            backend.insert("App_Exam_Questions", row("TestPaperid", 961, "Questionsid", q, "Content", q == 9611 ? "先做什么？" : "再做什么？", "Answer", q == 9611 ? "A" : "B"));
            backend.insert("App_Exam_Options", row("TestPaperid", 961, "Id", q, "Mark", "A", "CContent", "断电"));
            backend.insert("App_Exam_Options", row("TestPaperid", 961, "Id", q, "Mark", "B", "CContent", "拆下"));
        }
        XueXi_TiKu bank = Robolectric.buildActivity(XueXi_TiKu.class).setup().get();
        ListView papers = bank.findViewById(R.id.xuexi_tiku_list);
        waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
        papers.performItemClick(null, 0, 0);
        Intent start = shadowOf(bank).getNextStartedActivity();
        assertEquals("961", start.getStringExtra("TestPaperId"));

        XueXi exam = Robolectric.buildActivity(XueXi.class, start).setup().get();
        ViewPager pager = exam.findViewById(R.id.xuexi_viewpager);
        // Two questions give a pager count of 3, one page more than the question count, which is
        // why questions start at page 1.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Choosing option 0 (A) on page 1 answers the first question correctly, and the answer is
        // logged at once.
        answer(pager, 1, 0);
        waitFor(() -> backend.rows("App_Exam_AnswerLog").stream().anyMatch(r -> "9611".equals(r.getString("Questionsid")) && "A".equals(r.getString("UserAnswer"))));
        waitFor(() -> XueXi.textView.getText().toString().equals("第 1 题正确答案: A"));
        // the hand-in thread dismisses the shared progress dialog, which the main looper may not have built yet
        com.galtevan.okhttp_util.OkHttpUtils.progressDialog = new android.app.ProgressDialog(exam);
        // Choosing option 1 (B) on the last page answers the second question correctly and
        // triggers the hand-in.
        answer(pager, 2, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xuexi_dialog_3) != null);
        // Both answers are correct, so the result dialog and the paper log both hold a score of
        // 100.
        assertEquals("100", text(ShadowDialog.getLatestDialog().findViewById(R.id.xuexi_dialog_3).getRootView(), R.id.xuexi_dialog_3));
        assertTrue(backend.rows("App_Exam_UserTestPaperLog").stream().anyMatch(r -> "4601".equals(r.getString("UserId")) && r.getIntValue("Fraction") == 100));
    }

    @Test
    public void examRecreatedByTheSystemStillShowsItsQuestion() throws Exception {
        backend.insert("App_Exam_Questions", row("TestPaperid", 962, "Questionsid", 9621, "Content", "先做什么？", "Answer", "A"));
        backend.insert("App_Exam_Options", row("TestPaperid", 962, "Id", 9621, "Mark", "A", "CContent", "断电"));
        // A single question gives a pager count of 2.
        ActivityController<XueXi> controller = Robolectric.buildActivity(XueXi.class, new Intent().putExtra("TestPaperId", "962")).setup();
        ViewPager first = controller.get().findViewById(R.id.xuexi_viewpager);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);
        first.setCurrentItem(1);
        // recreate rebuilds the activity the way the system does after a configuration change. The
        // page index must survive and stay at 1.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.xuexi_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        View question = null;
        // Finds the attached page showing the question. question stays null if none matches, and
        // the check below then fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_description).contains("先做什么")) {
                question = pager.getChildAt(i).findViewById(R.id.tv_description);
            }
        }
        assertShown(question);
    }

    @Test
    public void videoCommentsLoadAndPostedCommentShows() throws Exception {
        backend.insert("VideoReply", row("VideoId", "961", "Content", "讲得好", "CreatePeople", "钱七", "CreateTime", "2024-05-01", "UserAvatar", ""));
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, new Intent().putExtra("Id", "961").putExtra("Type", "3")
                .putExtra("VideoAddress", "file:///v.mp4").putExtra("Title", "安装课").putExtra("srealname", "赵六").putExtra("name", "4601")).setup().get();
        ListView list = activity.findViewById(R.id.zaixianxuexi_listview);
        // One seeded reply gives two adapter rows, so one row is not a reply. After posting, the
        // count grows to three.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) activity.findViewById(R.id.pingjia_mp4_etxt)).setText("学会了");
        assertShown(activity.findViewById(R.id.pingjia_mp4_fabu));
        activity.findViewById(R.id.pingjia_mp4_fabu).performClick();
        waitFor(() -> ShadowToast.showedToast("评价成功"));
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The stored reply takes its author from the srealname extra.
        assertTrue(backend.rows("VideoReply").stream().anyMatch(r -> "961".equals(r.getString("VideoId")) && "赵六".equals(r.getString("CreatePeople"))));
    }

    @Test
    public void signInIsStoredAndShownOnNextOpenAndOnlineStudyOpensThePage() throws Exception {
        Intent open = new Intent().putExtra("name", "赵六");
        QianDao signIn = Robolectric.buildActivity(QianDao.class, open).setup().get();
        Button button = signIn.findViewById(R.id.qiandao_button);
        assertShown(button);
        // Signing in stores a SignIn row keyed by the name extra.
        button.performClick();
        waitFor(() -> backend.rows("SignIn").stream().anyMatch(r -> "赵六".equals(r.getString("username"))));
        Button again = Robolectric.buildActivity(QianDao.class, open).setup().get().findViewById(R.id.qiandao_button);
        // A second open with the same name loads the stored sign-in and disables the button with
        // the signed-in text.
        waitFor(() -> !again.isEnabled());
        assertEquals("已签到\n获得10分", again.getText().toString());

        ZaiXianXueXi study = Robolectric.buildActivity(ZaiXianXueXi.class).setup().get();
        // The study page URL carries the staff id set in Gup.StaffId.
        assertTrue(shadowOf((WebView) study.findViewById(R.id.zaixianxuexi_webview)).getLastLoadedUrl().contains("Staff=3601"));
    }

    @Test
    public void signInThatCannotReachTheServerIsTakenBack() throws Exception {
        QianDao signIn = Robolectric.buildActivity(QianDao.class, new Intent().putExtra("name", "孙七")).setup().get();
        // The property is set only after setup, so that the screen loads normally and only the
        // sign-in request is sent to a port with nothing listening.
        System.setProperty("backend.url", "http://localhost:1/");
        Button button = signIn.findViewById(R.id.qiandao_button);
        button.performClick();
        waitFor(() -> ShadowToast.showedToast("网络异常，签到失败"));
        // After the failure, the button returns to its enabled, unsigned state.
        assertTrue(button.isEnabled());
        assertEquals("签到", button.getText().toString());
        ViewGroup calendar = signIn.findViewById(R.id.qiandao_calendarView);
        // No calendar cell may keep an opaque coloured background, so no day stays marked as
        // signed in.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            assertFalse(calendar.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) calendar.getChildAt(i).getBackground()).getColor() != Color.TRANSPARENT);
        }
    }
}
