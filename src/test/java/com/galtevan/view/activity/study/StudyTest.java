/*
 * Exercises the study screens over one seeded exam paper with two single-choice questions. The
 * library lists the paper and opens the answer screen, which pages through questions, asks before
 * handing in with unanswered questions and shows a score dialog. Other tests check that a submit
 * before the questions arrive is ignored, that a recreated answer screen still accepts choices,
 * that memorise mode lists each question with its options, and that an info screen opens web
 * pages.
 */
package com.galtevan.view.activity.study;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.galtevan.view.activity.FeedbackActivityTest.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyTest extends AppTestCase {

    /**
     * Signs in before the early return so every caller is logged in even when paper 71 already
     * exists; the check keeps repeated calls from inserting duplicate questions and options.
     */
    private void seedPaper() {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1011, "UserId", 2011, "StaffName", "吴九").toJSONString());
        if (backend.rows("App_Exam_TestPaper").stream().anyMatch(r -> r.getIntValue("Id") == 71)) {
            return;
        }
        backend.insert("App_Exam_TestPaper", row("Id", 71, "Name", "安全考核", "UserId", 2011));
        // Question 711 expects A and question 712 expects B; the options are tied to their
        // question by the Id column.
        backend.insert("App_Exam_Questions", row("TestPaperid", 71, "Questionsid", 711, "Content", "高空作业要系什么？", "Answer", "A"));
        backend.insert("App_Exam_Questions", row("TestPaperid", 71, "Questionsid", 712, "Content", "用电前先做什么？", "Answer", "B"));
        backend.insert("App_Exam_Options", row("TestPaperid", 71, "Id", 711, "Mark", "A", "CContent", "安全带"));
        backend.insert("App_Exam_Options", row("TestPaperid", 71, "Id", 711, "Mark", "B", "CContent", "围巾"));
        backend.insert("App_Exam_Options", row("TestPaperid", 71, "Id", 712, "Mark", "A", "CContent", "直接接线"));
        backend.insert("App_Exam_Options", row("TestPaperid", 71, "Id", 712, "Mark", "B", "CContent", "断电验电"));
    }

    /**
     * Builds an explicit intent for the given activity carrying one string extra.
     */
    private Intent open(Class<?> c, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
    }

    @Test
    public void examIsAnsweredPageByPageAndScored() throws Exception {
        seedPaper();
        QuestionLibraryActivity library = Robolectric.buildActivity(QuestionLibraryActivity.class, open(QuestionLibraryActivity.class, "type", "答题")).setup().get();
        RecyclerView papers = library.findViewById(R.id.question_library_rv);
        waitFor(() -> papers.getAdapter().getItemCount() == 1);
        TextView paper = (TextView) child(papers, 0, R.id.item_question_list_text);
        // The row text joins the paper name with the "type" extra passed to the library screen.
        assertEquals("安全考核（答题)", paper.getText().toString());
        paper.performClick();
        Intent exam = shadowOf(library).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), exam.getComponent().getClassName());

        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class, exam).setup().get();
        TextView index = activity.findViewById(R.id.answer_page_index);
        waitFor(() -> index.getText().toString().equals("1/2"));
        ViewPager pages = activity.findViewById(R.id.answer_page);
        // Picking the first option of question 1 (A, the correct answer) moves the pager straight
        // to question 2.
        child((RecyclerView) pages.getChildAt(0).findViewById(R.id.fragment_answer_rv), 0, R.id.item_remember_answer_name).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.answer_submit).performClick();
        // Question 2 is still unanswered, so submitting shows the confirmation dialog instead of
        // the score.
        assertEquals("您还有未答的题目，确定要交卷吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_button_dialog_message)).getText().toString());
        pages.setCurrentItem(0);
        // The page is moved back to 0 first so the right button can be seen to jump to the
        // unanswered question on page 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_right_button).performClick();
        assertEquals(1, pages.getCurrentItem());
        // Option A on question 2 is wrong, since that question expects B.
        child((RecyclerView) pages.getChildAt(1).findViewById(R.id.fragment_answer_rv), 0, R.id.item_remember_answer_name).performClick();
        activity.findViewById(R.id.answer_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_left_button).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        // One correct of two questions gives 50 points, with nothing left unanswered.
        assertEquals("50分", ((TextView) result.findViewById(R.id.custom_answer_score)).getText().toString());
        assertEquals("答对1题，答错1题，未答0题", ((TextView) result.findViewById(R.id.custom_answer_message)).getText().toString());
        result.findViewById(R.id.custom_answer_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitBeforeQuestionsLoadIsIgnored() throws Exception {
        seedPaper();
        AnswerActivity activity;
        // Holding the backend's monitor keeps the question load from finishing until the block
        // ends.
        synchronized (backend) { // the backend stand-in answers nothing meanwhile, so the questions are not loaded yet
            activity = Robolectric.buildActivity(AnswerActivity.class, open(AnswerActivity.class, "questionLibraryId", "71")).setup().get();
            assertShown(activity.findViewById(R.id.answer_submit));
            activity.findViewById(R.id.answer_submit).performClick();
        }
        // The early submit must not open any dialog, not even the confirmation.
        assertNull(ShadowDialog.getLatestDialog());
        TextView index = activity.findViewById(R.id.answer_page_index);
        waitFor(() -> index.getText().toString().equals("1/2"));
        // Once "1/2" shows the questions are loaded, and the same button now brings up the
        // unanswered-question dialog.
        activity.findViewById(R.id.answer_submit).performClick();
        assertEquals("您还有未答的题目，确定要交卷吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_button_dialog_message)).getText().toString());
    }

    @Test
    public void examRecreatedByTheSystemStillTakesAnswers() throws Exception {
        seedPaper();
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, open(AnswerActivity.class, "questionLibraryId", "71")).setup();
        TextView first = controller.get().findViewById(R.id.answer_page_index);
        waitFor(() -> first.getText().toString().equals("1/2"));
        // Recreating after the first load checks that the rebuilt screen reloads its questions and
        // wires up its pages again.
        controller.recreate();
        AnswerActivity activity = controller.get();
        TextView index = activity.findViewById(R.id.answer_page_index);
        waitFor(() -> index.getText().toString().equals("1/2"));
        ViewPager pages = activity.findViewById(R.id.answer_page);
        View pick = child((RecyclerView) pages.getChildAt(0).findViewById(R.id.fragment_answer_rv), 0, R.id.item_remember_answer_name);
        assertShown(pick);
        pick.performClick();
        assertEquals(1, pages.getCurrentItem());
        // The index label must follow the pager after a choice on the rebuilt screen.
        assertEquals("2/2", index.getText().toString());
    }

    @Test
    public void memoriseModeShowsQuestionsWithTheirAnswers() throws Exception {
        seedPaper();
        RememberQuestionActivity activity = Robolectric.buildActivity(RememberQuestionActivity.class,
                open(RememberQuestionActivity.class, "questionLibraryId", "71")).setup().get();
        RecyclerView list = activity.findViewById(R.id.remember_question_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is question 712, whose nested list must hold both of its seeded options.
        RecyclerView answers = (RecyclerView) child(list, 1, R.id.item_remember_question_rv);
        assertEquals(2, answers.getAdapter().getItemCount());
    }

    @Test
    public void orderReceivingKnowOpensItsPages() {
        OrderReceivingKnowActivity activity = Robolectric.buildActivity(OrderReceivingKnowActivity.class).setup().get();
        // The third entry opens the web screen with the "服务流程" title.
        activity.findViewById(R.id.order_receiv_know_layout3).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("服务流程", web.getStringExtra("title"));
    }
}
