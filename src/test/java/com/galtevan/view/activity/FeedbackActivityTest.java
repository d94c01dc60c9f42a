/*
 * Exercises feedback submission and the history and details screens, and also provides two static
 * helpers that other tests import. child lays a RecyclerView out at a fixed size so its row views
 * exist, and pickPhoto makes a tapped slot receive a temp file through the picture selector's
 * result listener. The submit test checks that an empty message is refused, then chooses a reason,
 * types text, adds a photo and checks the stored mailbox row and the mailed copy. The history test
 * seeds a mailbox row with a reply and follows a click from the list into the details screen.
 */
package com.galtevan.view.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestCase {

    /**
     * Here i indexes the laid-out children, not adapter positions; the two match only while the
     * list is unscrolled and every needed row fits in the 1000x3000 area.
     */
    public static View child(RecyclerView list, int i, int id) {
        // Pending main-looper work, such as adapter updates, is run first so that the layout below
        // sees the current items.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A Robolectric view has no size until it is measured and laid out, and without this pass
        // getChildAt would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i).findViewById(id);
    }

    /** Taps a slot that opens the gallery, then picks one temp file there. */
    public static void pickPhoto(View slot) throws Exception {
        // With these permissions already granted, the click opens the picker directly rather than
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(800);
        slot.performClick();
        File photo = File.createTempFile("photo", ".jpg");
        // The file holds a few bytes and is not a real image; it only has to exist and be readable
        // for the upload.
        Files.write(photo.toPath(), "jpg".getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // The click registers the selector's static listener, and calling onResult with one item
        // acts as the gallery returning that photo, with the same path used as the compressed
        // path.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

    @Test
    public void feedbackWithTypesAndPhotoIsStoredAndMailed() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1001, "UserId", 2001, "StaffName", "张三").toJSONString());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        activity.findViewById(R.id.feedback_btn).performClick();
        // The first press comes before any text is typed, so the required-details toast is shown.
        assertEquals("请说明详细问题和意见", ShadowToast.getTextOfLatestToast());

        // Taps the third reason row; the TypeList value asserted below depends on which row is
        // chosen here.
        child(activity.findViewById(R.id.feedback_rv), 2, R.id.item_reason_layout).performClick();
        ((EditText) activity.findViewById(R.id.feedback_input)).setText("工具不够用");
        pickPhoto(child(activity.findViewById(R.id.feedback_img_rv), 0, R.id.item_photo_image));
        // The email count is taken before submitting, so the new email can be found at index mails
        // afterwards.
        int mails = backend.rows("Email").size();
        activity.findViewById(R.id.feedback_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> rows = backend.rows("OA_CEO_Mailbox");
        JSONObject mail = rows.get(rows.size() - 1);
        // The stored Opinion is the staff name, a full-width colon, and then the typed text.
        assertEquals("张三：工具不够用", mail.getString("Opinion"));
        assertEquals("1,3", mail.getString("TypeList"));
        assertEquals("1", mail.getString("IsDelete"));
        assertTrue(mail.getString("Image").contains("/UploadFiles/"));
        // The email is written after the activity has finished, so the count is polled rather than
        // read once.
        waitFor(() -> backend.rows("Email").size() == mails + 1);
        // The mail carries the same uploaded image path as the mailbox row.
        assertEquals(mail.getString("Image"), backend.rows("Email").get(mails).getString("Attachments"));
    }

    @Test
    public void historyOpensDetailsWithReplies() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1009, "UserId", 2009, "StaffName", "周八").toJSONString());
        // For an Opinion of the form name, bracketed marker, colon, text, the list is expected to
        // show the marker with its colon as the name, and the details screen only the text after
        // the colon.
        JSONObject mail = backend.insert("OA_CEO_Mailbox", row("StaffId", 1009, "Opinion", "周八（匿名）：工资晚发", "Image", "",
                "CreateTime", "2024-03-01T10:20:30", "Issee", ""));
        backend.insert("OA_CEO_Mailbox_Reply", row("MailboxId", mail.get("Id"), "ReplyContent", "已处理", "AddTime", "2024-03-02T09:00:00"));
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackHistoryActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.custom_refresh_view_rv);
        // The history list loads asynchronously; one seeded row means one item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("匿名：", ((TextView) child(list, 0, R.id.item_feedback_name)).getText().toString());
        child(list, 0, R.id.item_feedback_content_layout).performClick();
        // Builds the details screen from the intent the row click really fired, so the test also
        // checks that the extras it carries are enough to load this mailbox entry.
        Intent next = shadowOf(history).getNextStartedActivity();
        FeedbackDetailsActivity details = Robolectric.buildActivity(FeedbackDetailsActivity.class, next).setup().get();
        TextView content = details.findViewById(R.id.feedback_details_content);
        // The details load asynchronously; the reply list is read only after the content has
        // arrived.
        waitFor(() -> content.getText().length() > 0);
        assertEquals("工资晚发", content.getText().toString());
        RecyclerView replies = details.findViewById(R.id.feedback_details_rv);
        assertEquals("已处理", ((TextView) child(replies, 0, R.id.item_feedback_reply_content)).getText().toString());
    }
}
