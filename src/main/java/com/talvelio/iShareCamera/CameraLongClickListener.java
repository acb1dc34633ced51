/*
 * A long press on a camera row stores that row's connection and CameraInfo in the activity as
 * pendingConnection and selectedCamera. It then shows the context menu, whose actions work on
 * those two fields.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;

class CameraLongClickListener implements AdapterView.OnItemLongClickListener{
	final MainActivity activity;
   
   CameraLongClickListener(MainActivity mainActivity){
	   activity = mainActivity;
   }
   
   @Override
   public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id)
   {
       
	   // For the extra row, or when the two lists are shorter than the position, the method
	   // returns false and leaves the long press unconsumed.
	   if (position < MainActivity.cameras.size() && position < MainActivity.connections.size() ){
           activity.pendingConnection = (CameraDevice) MainActivity.connections.get(position);
           activity.selectedCamera = (CameraInfo) MainActivity.cameras.get(position);
           activity.showContextMenu();
           activity.contextMenu.createDialog("").show();
           return true;
        }
        else{						
            return false;					
        }
   }
}
