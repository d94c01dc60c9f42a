/*
 * Click callback that reports the clicked view and its adapter position.
 */
package com.galtevan.adapter;

import android.view.View;

public interface AdapterClick {
    void onClick(View view, int position);
}
