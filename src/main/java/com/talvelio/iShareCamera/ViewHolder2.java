package com.talvelio.iShareCamera;

import android.widget.TextView;

/**
 * Caches the two text views of one search-result row, stored as the row's tag.
 */
public final class ViewHolder2 {
    final DeviceListAdapter4 adapter;

    public TextView uidView;
    public TextView ipView;

    public ViewHolder2(DeviceListAdapter4 adapter) {
        this.adapter = adapter;
    }
}
