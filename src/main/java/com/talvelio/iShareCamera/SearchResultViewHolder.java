/*
 * Caches one search row's UID and IP text views so SearchResultAdapter can refill recycled rows.
 */
package com.talvelio.iShareCamera;

import android.widget.TextView;

public final class SearchResultViewHolder {
    final SearchResultAdapter adapter;

    public TextView uidView;
    public TextView ipView;

    public SearchResultViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
