/*
 * Seeds one Personnel_Staff_Record row for a new StaffId and checks that the personal record page
 * shows its order count, days and praise count.
 */
package com.galtevan.wode.gerenzhanji;

import android.widget.TextView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class GeRenZhanJiTest extends AppTestCase {

    @Test
    public void showsDaysOrdersAndPraise() throws Exception {
        // nanoTime gives a different id near 6200000 on each run, so rows left in a shared backend
        // are unlikely to match.
        Gup.StaffId = String.valueOf(6200000 + System.nanoTime() % 100000);
        backend.insert("Personnel_Staff_Record", row("StaffId", Gup.StaffId, "OrderNum", "37", "daysum", "120", "PraiseNum", "25"));
        GeRenZhanJi page = Robolectric.buildActivity(GeRenZhanJi.class).setup().get();
        // The values arrive asynchronously; the other two fields are read only once the order
        // count has appeared.
        waitFor(() -> ((TextView) page.findViewById(R.id.gerenzhanji_dan)).getText().toString().equals("37"));
        assertEquals("120", ((TextView) page.findViewById(R.id.gerenzhanji_tian)).getText().toString());
        assertEquals("25", ((TextView) page.findViewById(R.id.gerenzhanji_ping)).getText().toString());
    }
}
