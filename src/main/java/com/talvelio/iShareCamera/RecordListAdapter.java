/*
 * Lists the recordings held in the activity's videos list and shows each file's date as its title.
 * Rows reuse their views through RecordViewHolder.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class RecordListAdapter extends BaseAdapter {
	final VideoRecordActivity activity;
	
	private LayoutInflater inflater;
	
	public RecordListAdapter(VideoRecordActivity activity, Context context) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return this.activity.videos.size();
	}
	
	public Object getItem(int position) {
		return this.activity.videos.get(position);
	}
	
	/**
	 * The id is just the position, so it shifts when the videos list changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordFile record = (RecordFile)this.getItem(position);
		RecordViewHolder holder;
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.video_record_row, null);
			holder = new RecordViewHolder(this);
			holder.titleText = (TextView)convertView.findViewById(R.id.title);
			holder.eventLayout = (FrameLayout)convertView.findViewById(R.id.eventLayout);
			convertView.setTag(holder);
		}
		else {
			holder = (RecordViewHolder)convertView.getTag();
		}
		
		// The date parsed from the file name is shown as yyyy-MM-dd HH:mm:ss, and it falls back to
		// the current time when the name does not parse.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.titleText.setText(format.format(record.getRecordDate()));
		holder.eventLayout.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// With no videos, every position reports disabled, so no row is clickable.
		return this.activity.videos.size() == 0 ? false : super.isEnabled(position);
	}
}
