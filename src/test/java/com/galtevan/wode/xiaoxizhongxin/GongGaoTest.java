/*
 * Tests the message centre and notices. The centre shows its unread marker only when an unseen
 * OANotice exists for the phone in Gup, and its first row opens the notice list. The notice list
 * opens a detail page whose WebView loads the display page, shows the reader count and opens the
 * reader list. After the test fetches that page itself, a new centre no longer shows the marker.
 */
package com.galtevan.wode.xiaoxizhongxin;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.wode.xiaoxizhongxin.look.LookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GongGaoTest extends AppTestCase {

    /**
     * Reads a TextView's text by id; a view of another type fails with a cast error.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void messageCentreMarksUnreadNoticesAndOpensThem() throws Exception {
        // A new phone for each run means the first centre finds no notices at all.
        Gup.Phone = String.format("137%08d", System.nanoTime() % 100000000);
        XiaoXiZhongXin read = Robolectric.buildActivity(XiaoXiZhongXin.class).setup().get();
        waitForNetwork();
        // GONE once the network has settled shows the marker stays hidden when nothing is unread.
        assertEquals(View.GONE, read.findViewById(R.id.xiaoxi_message_text).getVisibility());
        // IsSee 0 leaves the notice unseen; a new centre is built because the first one has
        // already loaded.
        backend.insert("OANotice", row("Id", 800000 + System.nanoTime() % 100000, "UserId", Gup.Phone, "Title", "放假通知", "CreatePeople", "行政部", "CreateTime", "2024-03-01", "IsSee", "0"));
        XiaoXiZhongXin unread = Robolectric.buildActivity(XiaoXiZhongXin.class).setup().get();
        waitFor(() -> unread.findViewById(R.id.xiaoxi_message_text).getVisibility() == View.VISIBLE);
        unread.findViewById(R.id.xiaoxizhongxin_LinearLayout1).performClick();
        assertEquals(GongGao.class.getName(), shadowOf(unread).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeListOpensNoticeWithReadersAndReaderList() throws Exception {
        Gup.Phone = String.format("136%08d", System.nanoTime() % 100000000);
        Gup.UserName = "钱七";
        long id = 900000 + System.nanoTime() % 100000;
        backend.insert("OANotice", row("Id", id, "UserId", Gup.Phone, "Title", "安全培训通知", "CreatePeople", "行政部", "CreateTime", "2024-03-01", "IsSee", "0"));
        backend.insert("NoticeInfo_Issee", row("NoticeId", id, "UserName", "孙八", "Column1", ""));
        backend.insert("NoticeInfo_Issee", row("NoticeId", id, "UserName", "周九", "Column1", ""));
        GongGao list = Robolectric.buildActivity(GongGao.class).setup().get();
        ListView listView = list.findViewById(R.id.xiaoxizhongxin_list);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        // populateItems creates the row views, so child 0 can be read.
        shadowOf(listView).populateItems();
        assertEquals("安全培训通知", ((TextView) listView.getChildAt(0).findViewById(R.id.xiaoxizhongxin_title)).getText().toString());
        shadowOf(listView).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The detail intent carries state 0 for this unseen notice.
        assertEquals("0", intent.getStringExtra("state"));
        XiaoXiZhongXin_xiangqing page = Robolectric.buildActivity(XiaoXiZhongXin_xiangqing.class, intent).setup().get();
        // Only the start of the URL is checked: the image host base, the display path, the phone
        // as UserId and the notice id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(Gup.hppt_img + "OANotice/Display?UserId=" + Gup.Phone + "&NoticeId=" + id));
        waitFor(() -> text(page, R.id.aty_xiaoxi_tv_yidu).equals("已阅读人数：2人"));
        // Idling three seconds runs the delayed work, after which the second count view reads two
        // readers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> text(page, R.id.xiaoxizhongxin_Count).equals("2人已读"));
        page.findViewById(R.id.aty_xiaoxi_tv_look).performClick();
        LookActivity look = Robolectric.buildActivity(LookActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView readers = look.findViewById(R.id.aty_look_recyclerView);
        // The reader list shows both inserted NoticeInfo_Issee rows.
        waitFor(() -> readers.getAdapter().getItemCount() == 2);

        // the page the WebView loads (its URL encoded as a WebView sends it) shows the notice and marks it read
        try (InputStream in = new URL(new URI(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).toASCIIString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>安全培训通知</h3>"));
        }
        // After the page was fetched, a new centre finds no unseen notice, so the marker is hidden
        // again.
        XiaoXiZhongXin centre = Robolectric.buildActivity(XiaoXiZhongXin.class).setup().get();
        waitForNetwork();
        assertEquals(View.GONE, centre.findViewById(R.id.xiaoxi_message_text).getVisibility());
    }
}
