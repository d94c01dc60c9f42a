/*
 * Tests the score page. The first test passes rating extras and two score detail rows. It checks
 * that the Type 2 row shows a plus sign and the Type 1 row a minus sign, and checks the "beaten"
 * percentage text. It also checks that the help icon opens notice 15 in the message detail page.
 * The second test passes nulls and an empty total and checks that the page stays open.
 */
package com.galtevan.wode.paidanzhishu;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.wode.xiaoxizhongxin.XiaoXiZhongXin_xiangqing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class XingjiTest extends AppTestCase {

    @Test
    public void scoreSourcesAndHelpNotice() throws Exception {
        // nanoTime gives a different StaffId near 6100000 on each run, so only the two rows below
        // belong to it.
        Gup.StaffId = String.valueOf(6100000 + System.nanoTime() % 100000);
        backend.insert("Personnel_Staff_Score_Details", row("StaffId", Gup.StaffId, "Name", "客户好评", "CreateTime", "2024-03-01", "CreatePeople", "系统", "Score", "5", "Type", "2"));
        backend.insert("Personnel_Staff_Score_Details", row("StaffId", Gup.StaffId, "Name", "迟到", "CreateTime", "2024-03-02", "CreatePeople", "系统", "Score", "2", "Type", "1"));
        // Every extra is a string, including the counts and the star value.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Xingji.class).putExtra("Proportion", "80").putExtra("Totalscore", "60")
                .putExtra("Star", "4.5").putExtra("StandardCount", "1").putExtra("EnthusiasmCount", "2").putExtra("SuperbCount", "3").putExtra("PunctualityCount", "4");
        Xingji page = Robolectric.buildActivity(Xingji.class, start).setup().get();
        ListView list = page.findViewById(R.id.caifuzhi_list);
        // The two rows come back in the order they were inserted: child 0 is the Type 2 row and
        // child 1 the Type 1 row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertRowShown(list.getChildAt(1));
        assertEquals("+5", ((TextView) list.getChildAt(0).findViewById(R.id.caifuzhi_number)).getText().toString());
        assertEquals("-2", ((TextView) list.getChildAt(1).findViewById(R.id.caifuzhi_number)).getText().toString());
        // Proportion 80 turns into eight leading spaces, the text and a percent sign; the padding
        // is part of the expected value.
        assertEquals("        击败80%的人", ((TextView) page.findViewById(R.id.zhandouli_jibai)).getText().toString());
        assertShown(page.findViewById(R.id.caifuzhi_wenhao));
        page.findViewById(R.id.caifuzhi_wenhao).performClick();
        Intent notice = shadowOf(page).getNextStartedActivity();
        // The help icon starts the message detail page with id 15 as a string extra.
        assertEquals("15", notice.getStringExtra("id"));
        // Building the detail page from that intent checks that it starts without throwing.
        Robolectric.buildActivity(XiaoXiZhongXin_xiangqing.class, notice).setup();
    }

    @Test
    public void openedBeforeTheMeTabHasItsRatingStaysOpen() {
        // what the old me tab sends while its rating request has not answered yet
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Xingji.class).putExtra("Proportion", (String) null).putExtra("Totalscore", "")
                .putExtra("Star", (String) null).putExtra("StandardCount", (String) null).putExtra("EnthusiasmCount", (String) null)
                .putExtra("SuperbCount", (String) null).putExtra("PunctualityCount", (String) null);
        Xingji page = Robolectric.buildActivity(Xingji.class, start).setup().get();
        // Idling the main looper runs any posted work, so a finish caused by the null or empty
        // extras would already have happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // The back control being shown confirms the layout was set up despite the missing values.
        assertShown(page.findViewById(R.id.xingji_Esc));
    }
}
