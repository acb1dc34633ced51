/*
 * Handles the record and snapshot menu of LanLiveViewActivity. Row 1 lists the files in the
 * device's Record folder in a second dialog, whose rows open through RecordFileClickListener. Row
 * 0 points snapshotPath at the device's Snapshot folder or a file in it, and starts a fresh media
 * scan with the activity as client. The menu dialog is then dismissed and the options menu
 * refreshed, except when the camera is null or the video list is empty, which return early.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

class RecordSnapshotMenuListener
    implements android.widget.AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // With no camera, the tap does nothing and the menu stays open.
        if(activity.camera == null)
            return;
        if(position == 1) {//video list
            String path = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("iShareCamera").append("/Record/").append(activity.deviceSn).toString();
            // File.list returns null when the folder does not exist or cannot be read, so null and
            // empty are treated alike.
            String file_array[] = (new File(path)).list();
            // Returning here after the toast skips dismissing the menu dialog.
            if(file_array == null || file_array.length == 0) {
            	String msg = activity.getText(R.string.tips_no_video_found).toString();
            	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // The same list goes to the adapter and to the click listener, so row positions line
            // up with names.
            ArrayList fileNames = new ArrayList<String>();
            for(String f: file_array)
            	fileNames.add(f);
            ArrayAdapter recordFileAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, fileNames);
            AlertDialog.Builder fileDialogBuilder = new AlertDialog.Builder(activity);
            AlertDialog fileDialog = fileDialogBuilder.create();
            fileDialog.setTitle(null);
            fileDialog.setIcon(null);
            ListView fileListView = new ListView(activity);
            fileListView.setAdapter(recordFileAdapter);
            fileListView.setOnItemClickListener(new RecordFileClickListener(this, fileNames));
            fileDialog.setView(fileListView);
            fileDialog.setCanceledOnTouchOutside(true);
            fileDialog.show();
        } else
        if(position == 0) //snapshot
        {
        	String path = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("iShareCamera").append("/Snapshot/").append(activity.deviceSn).toString();
            String file_array[] = (new File(path)).list();
            // file_array[0] is whichever name File.list gives first, and that order is not
            // defined. With no files, snapshotPath falls back to the folder itself.
            if(file_array!=null&&file_array.length>0)
            	activity.snapshotPath = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("iShareCamera").append("/Snapshot/").append(activity.deviceSn).append("/").append(file_array[0]).toString();
            else
            	activity.snapshotPath = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("iShareCamera").append("/Snapshot/").append(activity.deviceSn).toString();
        	
            if(file_array == null || file_array.length == 0) {
            	String msg = activity.getText(R.string.tips_no_snapshot_found).toString();
            	Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            // The flag is set and the scanner started even when the folder is empty and the toast
            // was shown.
            activity.viewAfterScan = true;
            // Any earlier scanner connection is disconnected before a new one replaces it, so the
            // old one is not left connected.
            if(activity.mediaScanner != null)
                activity.mediaScanner.disconnect();
            // The activity is passed as the MediaScannerConnectionClient, so it receives the scan
            // callbacks.
            activity.mediaScanner = new MediaScannerConnection(activity, activity);
            activity.mediaScanner.connect();
        }
        // This is also reached after the file list has been shown, so the menu closes behind it.
        // Rows other than 0 and 1 only close the menu and refresh.
        dialog.dismiss();
        activity.invalidateOptionsMenu();
    }

    final LanLiveViewActivity activity;
    private final AlertDialog dialog;

    RecordSnapshotMenuListener(LanLiveViewActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
