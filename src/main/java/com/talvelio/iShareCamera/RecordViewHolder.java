/*
 * Caches a recording row's title text and event layout for reuse by the list adapter.
 */
package com.talvelio.iShareCamera;

import android.widget.FrameLayout;
import android.widget.TextView;

final class RecordViewHolder {
	final RecordListAdapter adapter;
	
	public TextView titleText;
	public FrameLayout eventLayout;
	
	RecordViewHolder(RecordListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
