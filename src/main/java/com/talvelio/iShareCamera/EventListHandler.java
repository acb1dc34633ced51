/*
 * Applies event-search results on the UI thread. The parser sends 100 after a new search or a
 * first page (new adapter, optional "more" footer), 101 on timeout, 102 when nothing was found,
 * 103 with the result count, and 104 after a further page. Each code except 103 closes the
 * progress dialog and clears searchBlocked; 100 and 104 also clear searchPending.
 */
package com.talvelio.iShareCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class EventListHandler extends Handler
{
    final EventListActivity activity;
    
    EventListHandler(EventListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        Bundle localBundle = msg.getData();
        localBundle.getByteArray("data");
        localBundle.getInt("sessionChannel");
        System.out.println("msg.what:" + msg.what);
            
        switch (msg.what)
        {
        default:
            break;
            
        case 100:
            System.out.println("first mCurrentPage:" + activity.currentPage);
            System.out.println("first mTotalPages:" + activity.totalPages);
            // The fresh adapter reads activity.events, which the parser's posted update has
            // already replaced.
            activity.adapter = new EventListAdapter(activity, activity);
            // The "more" footer is shown while further pages remain; 104 removes it at the last.
            if (activity.totalPages > 1 && activity.eventList.getFooterViewsCount() == 0)
                activity.eventList.addFooterView(activity.loadMoreView);
            activity.eventList.setAdapter(activity.adapter);
            System.out.println("List Count:" + activity.events.size());
            activity.progressDialog.dismiss();
            // Clearing searchBlocked makes the frame listener drop further frames, and clearing
            // searchPending lets the next ListLog reply be parsed.
            activity.searchBlocked = false;
            activity.searchPending = false;
            break;
            
        case 101:
            activity.searchBlocked = false;
            activity.progressDialog.dismiss();
            
            String errorString = activity.getString(R.string.msg_searchlogtimeout);
            Toast.makeText(activity, errorString, Toast.LENGTH_LONG).show();
            break;
            
        case 102:
            // The adapter may not exist yet; when it does, the refresh shows the emptied list.
            if (activity.adapter != null)
                activity.adapter.notifyDataSetChanged();
                
            activity.progressDialog.dismiss();
            
            String errorMessage = activity.getString(R.string.tips_search_event_no_result);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            activity.searchBlocked = false;
            break;
            
        case 103:
        	// resultCount holds the number of events found by the last search.
        	String resultMessage = String.format(activity.getString(R.string.msg_search_event_result), activity.resultCount);
        	Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
        	break;
        	
        case 104:
            System.out.println("more mCurrentPage:" + activity.currentPage);
            System.out.println("more mTotalPages:" + activity.totalPages);

            // Example: with 3 pages, indexed 0 to 2, the footer is removed once page 2 is shown.
            if (activity.currentPage >= activity.totalPages - 1)
                activity.eventList.removeFooterView(activity.loadMoreView);

            activity.searchBlocked = false;
            activity.searchPending = false;
            activity.adapter.notifyDataSetChanged();
            activity.progressDialog.dismiss();
        }

        // The base handler runs after every case.
        super.handleMessage(msg);
    }
}
