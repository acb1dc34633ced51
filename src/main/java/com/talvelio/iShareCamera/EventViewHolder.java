/*
 * Caches the child views of one history row so the adapter can rebind a reused row without looking
 * them up again.
 */
package com.talvelio.iShareCamera;

import android.widget.ImageView;
import android.widget.TextView;

final class EventViewHolder {
	final EventHistoryAdapter adapter;
	
	public TextView eventTypeText;
	public TextView startTimeText;
	public TextView stopTimeText;
	public ImageView deleteButton;
	
	EventViewHolder(EventHistoryAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
