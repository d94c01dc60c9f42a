/*
 * Callback that receives the position of a clicked item.
 */
package com.galtevan.widget.banner;

public interface OnItemClickListener {
    void onItemClick(int position);
}
