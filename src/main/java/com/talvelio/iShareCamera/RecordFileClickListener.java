/*
 * Opens the recorded video picked from the file list that RecordSnapshotMenuListener shows.
 */
package com.talvelio.iShareCamera;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class RecordFileClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // position indexes the same fileNames list that backs that dialog's adapter, so the tapped
        // row and the name match. The path is external storage, then the app folder, Record,
        // deviceSn and the file name.
        String file = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("iShareCamera").append("/Record/").append(menuListener.activity.deviceSn).append("/").append((String)fileNames.get(position)).toString();
        System.out.println((new StringBuilder("file:")).append(file).toString());
        menuListener.activity.openVideo(file);
    }

    final RecordSnapshotMenuListener menuListener;
    private final ArrayList fileNames;

    RecordFileClickListener(RecordSnapshotMenuListener menuListener, ArrayList fileNames)
    {
        this.menuListener = menuListener;
        this.fileNames = fileNames;
    }
}
