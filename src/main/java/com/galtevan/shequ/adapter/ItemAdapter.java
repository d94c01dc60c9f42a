/*
 * Pager adapter that makes a new QuestionItemFragment for each position, with the page count read
 * from the static XueXi.questionlist. Each getItem call also records its position in the static
 * number, which OptionsListAdapter reads.
 */
package com.galtevan.shequ.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtevan.shequ.activity.XueXi;
import com.galtevan.shequ.fragment.QuestionItemFragment;

public class ItemAdapter extends FragmentStatePagerAdapter {
    Context context;
    /**
     * Holds the position most recently created. A pager also builds neighbouring pages ahead of
     * the one on screen, so this is not always the visible page.
     */
    public static int number;

    public ItemAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        number = position;
        return new QuestionItemFragment(position);
    }

    @Override
    public int getCount() {
        return XueXi.questionlist.size();
    }
}
