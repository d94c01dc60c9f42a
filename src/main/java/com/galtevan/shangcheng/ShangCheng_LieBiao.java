/*
 * Shows the activity_main layout as a fragment; it has no logic of its own.
 */
package com.galtevan.shangcheng;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtevan.R;

public class ShangCheng_LieBiao extends Fragment {

    private View parentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.activity_main, container, false);

        return parentView;
    }

}
