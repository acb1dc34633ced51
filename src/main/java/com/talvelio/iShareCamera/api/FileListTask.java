/*
 * Lists Dropbox clips within a date range and hands them to a handler as CloudFile objects while a
 * progress dialog is shown. listFiles reads remotePath and keeps only subfolders whose yyyyMMdd
 * names fall between the start and end days. It then reads each such folder and turns every file
 * whose name begins with an HHmmss time into a CloudFile stamped with that day and time. The
 * caller's list is cleared in the constructor, filled in the background and sent back as msg.obj;
 * on failure errorMessage is toasted. cancelled and errorMessage are shared with
 * FileListCancelListener.
 */
package com.talvelio.iShareCamera.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.talvelio.iShareCamera.R;
import com.talvelio.iShareCamera.CloudFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FileListTask extends AsyncTask<Void, Long, Boolean> {

    private DropboxAPI dropboxApi;
    private String remotePath;
    private Context context;
    private Handler handler;
    private long startTime;
    private long endTime;
    private Long totalSize;
	private final ProgressDialog progressDialog;
    private List files;
	// Used by the listener, so not private.
	boolean cancelled;
		
	// Error message shown when the task fails.
	String errorMessage;
	
	public FileListTask(Context context, DropboxAPI dropboxApi, 
			String remotePath, List files, long startTime, long endTime, Handler handler)
	{
        this.context = context.getApplicationContext();
        this.dropboxApi = dropboxApi;
        this.remotePath = remotePath;
        this.files=files;
        this.handler=handler;
        this.startTime=startTime;
        this.endTime=endTime;

        // A null list is replaced by a new one; otherwise the caller's own list is emptied and
        // reused, so the handler receives the object the caller passed in.
        if (this.files==null) {
        	this.files=new ArrayList();
        } else {
        	this.files.clear();
        }
        
        progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getText(R.string.msg_dropbox_list_file).toString());
		progressDialog.setButton(context.getText(R.string.cancel), new FileListCancelListener(this));
		progressDialog.show();		
	}
	
	private void showToast(String msg) {
        Toast error = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        System.out.println("Dropbox msg:"+msg);
        error.show();
    }
	
    protected Boolean listFiles(Void... params) {
		try {
			// cancelled is read only here, so a cancel pressed after listing starts does not stop
			// it.
			if (cancelled) return false;
			
			Entry contents;
			SimpleDateFormat fmt=new SimpleDateFormat("yyyyMMdd");
					
			// Both bounds become yyyyMMdd day strings, with the millisecond times rendered in the
			// device's default time zone.
			String d1=fmt.format(new Long(startTime));
			String d2=fmt.format(new Long(endTime));
			String path=remotePath;
			// Asks for up to 5000 entries with the folder's children included.
			contents = dropboxApi.metadata(path, 5000, null, true, null);
			Iterator<Entry> it=contents.contents.iterator();
			Entry ent1;
    		while(it.hasNext()){
    			ent1=it.next();
    			// Files lying directly in remotePath are skipped; only subfolders are searched.
    			if (ent1.isDir) {
    				// Fixed-width yyyyMMdd names compare as strings in date order, so a folder
    				// equal to either bound is kept.
    				String dirname=ent1.fileName();
    				// Only day folders within the requested date range
    				if ((dirname.compareTo(d1)<0)||(dirname.compareTo(d2)>0)) continue;
    				System.out.println("Path:"+ent1.fileName());
    				
    				// remotePath is joined directly to the folder name, so it must end with a
    				// slash.
    				String rpath=remotePath+dirname;
    				System.out.println("Path all:"+rpath);
    				Entry cont1=dropboxApi.metadata(rpath, 5000, null, true, null);
    				// One unusable day folder fails the whole listing, even if earlier folders
    				// already produced files.
    				if (!cont1.isDir || cont1.contents==null) {
    					errorMessage="File or empty directory";
    					System.out.println(errorMessage);
    					return false;
    				}
    				@SuppressWarnings("rawtypes")
					Iterator it1 = cont1.contents.iterator();
    				Entry ent2;
    				System.out.println("contents.size:"+cont1.contents.size());
    				CloudFile cf;
    				while (it1.hasNext()) {
    					ent2=(Entry)it1.next();
    					// A name shorter than HHmmss is no clip and is left out.
    					if (ent2.isDir || ent2.fileName().length() < 6) continue;
    					String filename=ent2.fileName();
    					SimpleDateFormat fmt_0=new SimpleDateFormat("yyyyMMdd HHmmss");
    					System.out.println("Time:"+dirname+" "+filename.substring(0, 6));
    					// The first six characters of the file name must be HHmmss; a non-time one
    					// throws ParseException.
    					Date dt=fmt_0.parse(dirname+" "+filename.substring(0, 6));
    					System.out.println("Date:"+dirname+" "+filename.substring(0, 6));
    					// Each CloudFile gets the path relative to remotePath, the clip's start
    					// time in milliseconds and the size in bytes from the metadata.
    					cf=new CloudFile(dirname+"/"+ent2.fileName(),dt.getTime(),ent2.bytes); 
    					// Inserting at index 0 reverses the order in which entries arrive, so
    					// entries listed later come first.
    					files.add(0,cf);
    				}
    			}    			
    		}
			return true;
		} catch (DropboxUnlinkedException e) {
		} catch (DropboxPartialFileException e) {
			errorMessage = "Download canceled";
		} catch (DropboxServerException e) {
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
				// Not allowed to access this
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
				// Only 404 gets a localized message; other server errors take the reply's error
				// text below, unless a cancel already set errorMessage.
				errorMessage = context.getText(R.string.msg_dropbox_not_found).toString();
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
			} else {
			}
			
			if (errorMessage == null) {
				errorMessage = e.body.error;
			}
		} catch (DropboxIOException e) {
			errorMessage = "Network error.  Try again.";
		} catch (DropboxParseException e) {
			errorMessage = "Dropbox error.  Try again.";
		} catch (DropboxException e) {
			// Unknown error
			errorMessage = "Unknown error.  Try again.";
		} catch (ParseException e) {
			// A clip name whose first six characters are not a time ends the listing here, leaving
			// errorMessage as it was.
			e.printStackTrace();
		}

		return false;
	}

	protected void showResult(Boolean result) {
		progressDialog.dismiss();

		if (result) {			
			// what 2 with the filled list as obj tells the handler a listing finished.
			Message msg=new Message();
			msg.obj=files;
			msg.what=2;
			if (handler!=null) handler.sendMessage(msg);

			System.out.println("Dorpbox File Count:"+files.size());
		} else {
			showToast(errorMessage);
		}
		
	}

	protected void updateProgress(Long... progress) {
		int percent=(int)(100.0*(double)progress[0]/totalSize +0.5);
		progressDialog.setProgress(percent);
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		updateProgress(progress);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {		
		return listFiles(params);
	}    
}
