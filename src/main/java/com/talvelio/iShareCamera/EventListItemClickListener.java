/*
 * Opens playback for a tapped event. The list position is turned into an index into events. If the
 * device is reachable online or on the LAN and the event has a clip, the event is marked read and
 * PlaybackActivity starts with the device, viewer credentials, session and time range as extras.
 * An unreachable device shows a no-session toast, and events without a clip do nothing.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class EventListItemClickListener implements AdapterView.OnItemClickListener
{
    final EventListActivity activity;
    
    EventListItemClickListener(EventListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (activity.events.size() != 0)
        {
            if (activity.events.size() >= position)
            {
                // Header rows come first, so subtracting their count gives the event index; a tap
                // on a header gives a negative index and is ignored.
                int eventIndex = position - activity.eventList.getHeaderViewsCount();
                if (eventIndex >= 0)
                {
                    if ((activity.deviceInfo.online) || (activity.deviceInfo.isLanOnline()))
                    {
                        EventItem localEventItem = (EventItem)activity.events.get(eventIndex);
                        if (localEventItem.getClipFlag() != 0)
                        {
                            // Marking the event read before leaving turns its row from bold to
                            // grey when the list refreshes.
                            localEventItem.setReadState(1);
                            activity.adapter.notifyDataSetChanged();
                            Bundle localBundle = new Bundle();
                            localBundle.putString("dev_uid", activity.devUid);
                            localBundle.putString("dev_uuid", activity.devUuid);
                            localBundle.putString("dev_nickname", activity.devNickname);
                            localBundle.putInt("camera_channel", activity.cameraChannel);
                            localBundle.putInt("event_type", localEventItem.eventType);
                            localBundle.putLong("event_time", localEventItem.eventTime);
                            localBundle.putString("event_uuid", localEventItem.getUuid());
                            localBundle.putString("view_acc", activity.viewAccount);
                            localBundle.putString("view_pwd", activity.viewPassword);
                            localBundle.putLong("starttime", localEventItem.startTime);
                            long endTime = 0;
                            // An end time of 0 or less is replaced by startTime + 360; for
                            // example, 1000 becomes 1360.
                            if (localEventItem.endTime > 0)
                                endTime = localEventItem.endTime;
                            else 
                                endTime = localEventItem.startTime + 360;
                            localBundle.putLong("endtime", endTime);
                            System.out.println("starttime:" + localEventItem.startTime);
                            System.out.println("endtime:" + endTime);
                            localBundle.putString("session",activity.session);
                            localBundle.putString("device_sn",activity.deviceSN);
                            
                            // The activity's stream listener, if any, is removed from the shared
                            // protocol before PlaybackActivity starts.
                            if(activity.streamListener != null)
                                MainActivity.protocol.removeRequestStreamListener(activity.streamListener);
                                
                            Intent localIntent = new Intent();
                            localIntent.putExtras(localBundle);
                            localIntent.setClass(activity, PlaybackActivity.class);
                            // Request code 0 returns the result to this activity.
                            activity.startActivityForResult(localIntent, 0);
                            
                        }
                    }
                    else
                    {
                        CharSequence strMsg = activity.getText(R.string.msg_no_session);
                        Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
