/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.galtevan.adapter;

public interface OnClickItemListener {
    void clickItem(int position);
}
