/*
 * Feeds the event history list straight from the activity's eventList, so a change to that list
 * shows once the adapter is refreshed. Rows reuse their views through EventViewHolder, and each
 * row's delete icon gets a listener bound to its record.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

class EventHistoryAdapter extends BaseAdapter {
	final SearchEventActivity activity;

	private LayoutInflater inflater;
	
	public EventHistoryAdapter(SearchEventActivity activity, Context context) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return this.activity.eventList.size();
	}

	public Object getItem(int position) {
		return this.activity.eventList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it changes when earlier rows are deleted.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EventRecord record = (EventRecord)this.getItem(position);
		EventViewHolder holder;
		// A new row view is inflated and its child views are looked up once, then kept in the tag
		// for reuse.
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.search_event_history_item, null);
			holder = new EventViewHolder(this);
			holder.eventTypeText = (TextView)convertView.findViewById(R.id.txtEventType);
			holder.startTimeText = (TextView)convertView.findViewById(R.id.txtStartTime);
			holder.stopTimeText = (TextView)convertView.findViewById(R.id.txtStopTime);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		}
		else {
			holder = (EventViewHolder)convertView.getTag();
		}
		
		// On a null record, a reused view keeps showing its previous row's text.
		if(record != null) {
			// The stored times are epoch milliseconds; the GMT calendars only carry the instant,
			// and the formatter below renders it in the device's default zone.
			Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			Calendar stopCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			startCalendar.setTimeInMillis(record.startTime);
			stopCalendar.setTimeInMillis(record.stopTime);
			
			// The no-argument SimpleDateFormat uses the locale's default short date and time
			// pattern.
			SimpleDateFormat format = new SimpleDateFormat();
			format.setTimeZone(TimeZone.getDefault());

			holder.eventTypeText.setText(MainActivity.getEventTypeText(this.activity, record.eventType, true));
			holder.startTimeText.setText(format.format(startCalendar.getTime()));
			holder.stopTimeText.setText(format.format(stopCalendar.getTime()));
			// A fresh listener is attached on every bind, so a reused row deletes the record it
			// now shows.
			holder.deleteButton.setOnClickListener(new EventDeleteListener(this, record));
		}
		
		return convertView;
	}
}
