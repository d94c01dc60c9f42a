/*
 * Checks that Gup stores itself in its static field a, and that its radio group and static
 * ViewPager stay in step in both directions.
 */
package com.galtevan.fragment;

import com.galtevan.AppTestCase;
import com.galtevan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class GupTest extends AppTestCase {

    @Test
    public void radioGroupSwitchesTabs() {
        Gup activity = Robolectric.buildActivity(Gup.class).setup().get();
        assertSame(activity, Gup.a);
        assertEquals(0, Gup.pager.getCurrentItem());
        activity.findViewById(R.id.shangcheng).performClick();
        assertEquals(3, Gup.pager.getCurrentItem());
        activity.findViewById(R.id.wode).performClick();
        assertEquals(4, Gup.pager.getCurrentItem());
        // Reverse direction: moving the pager to page 1 must check the grab button.
        Gup.pager.setCurrentItem(1);
        assertEquals(R.id.qiangdan, Gup.radioGroup.getCheckedRadioButtonId());
    }
}
