/*
 * Requests the next page of events when the "more" footer is clicked. It shows the progress
 * dialog, resolves the session, moves to the next page index and sends a ListLog message with the
 * search filter and that index.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class EventListMoreListener implements View.OnClickListener
{
    final EventListActivity activity;
    
    EventListMoreListener(EventListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        activity.progressDialog.show();
        activity.resolveSession();

        // Clearing searchPending lets the parser accept the reply for this page.
        activity.searchPending = false;
        // currentPage is the page index being requested; it starts at 0 after a search.
        activity.currentPage = activity.currentPage + 1;
        
        String itemString = "{\"DESCRIPT\":\"ListLog\",\"MODULE\":\"STORAGE\",\"OPERATION\":{\"NAME\":\"LIST\"},\"PARAMETER\":{\"NONCE\":\"%s\", \"PAGES\":%s}}";
        // Example: filter abc and page 1 give the parameters {"NONCE":"abc", "PAGES":1}.
        itemString = String.format(itemString, new Object[] { activity.searchFilter,Integer.valueOf(activity.currentPage) });
        System.out.println("ListLog more:" + itemString);
        MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,activity.session, itemString, 0);
    }
}
