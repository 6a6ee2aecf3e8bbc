/*
 * A callback that receives one image URL string when an item is clicked.
 */
package com.galbelix.splan.ui.adapter;

public interface OnItemClickListener {
    void onItemClickListener(String imageUrl);
}
