/*
 * Downloads one Dropbox file into the iShareCamera/Video folder on external storage while a
 * horizontal progress dialog, shown as soon as the task is built, tracks percent done.
 * doInBackground runs downloadFile, which checks the cancel flag and storage, keeps the local path
 * inside that folder, opens the output stream and streams the remote file into it, while
 * DownloadProgressListener feeds byte counts to updateProgress. onPostExecute dismisses the dialog
 * and either posts the local path to the handler or toasts errorMessage. cancelled, errorMessage
 * and outputStream are shared with DownloadCancelListener.
 */
package com.talvelio.iShareCamera.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private DropboxAPI dropboxApi;
    private String remotePath;
    private String localPath;
    private Context context;
    private Handler handler;
    private Long fileSize;
	private String fileName;
	private final ProgressDialog progressDialog;
	
	// Used by the listener, so not private.
	boolean cancelled;
		
	// Error message shown when the task fails.
	String errorMessage;

	// Where the downloaded stream goes to.
	FileOutputStream outputStream;

	public DownloadTask(Context context, DropboxAPI dropboxApi, String remotePath, String fileName,long fileSize, Handler handler) {
        // The application context serves the toast, but the dialog is built from the passed
        // context, since a dialog needs a window-bearing context such as an Activity.
        this.context = context.getApplicationContext();
        this.dropboxApi = dropboxApi;
        this.remotePath = remotePath;
        this.fileName=fileName;
        this.handler=handler;
        this.fileSize=fileSize;

        progressDialog = new ProgressDialog(context);
		progressDialog.setMax(100);
		progressDialog.setMessage("Downloading");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setButton("Cancel", new DownloadCancelListener(this));
		// The dialog is shown from the constructor, so the task must be built on the UI thread.
		progressDialog.show();
	}
	
	private void showToast(String msg) {
        Toast error = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        error.show();
    }

    private static boolean isInsideFolder(File base, File file) {
    	try {
    		// The trailing separator stops a sibling such as Video2 from matching the Video
    		// prefix; canonical paths resolve .., so a fileName like ../x, which lands in
    		// iShareCamera, fails the check.
    		String basePath = base.getCanonicalPath() + File.separator;
    		return file.getCanonicalPath().startsWith(basePath);
    	} catch (IOException e) {
    		// A path that cannot be resolved counts as outside the folder.
    		return false;
    	}
    }

    private boolean isSdCardMounted(){
    	String state=android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)){
			return true;
    	}else {
    		return false;
    	}    	
    }

    protected Boolean downloadFile(Void... params) {
		try {
			// A cancel pressed before the background work begins ends it here.
			if (cancelled) return false;
			
			if (!isSdCardMounted()) {
				errorMessage = "No SDCard";
				return false;
			}
			
			// remotePath is used as a plain prefix, so it needs its own trailing slash.
			String picRemotePath=remotePath+fileName;
			Date d=new Date(); 
			SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss");
			localPath = android.os.Environment.getExternalStorageDirectory().getPath()+"/iShareCamera/Video/"+fileName;
			if (!isInsideFolder(new File(android.os.Environment.getExternalStorageDirectory(), "iShareCamera/Video"), new File(localPath))) {
				errorMessage = "Couldn't create a local file to store the image in SDCard";
				return false;
			}
			
			String picPath=this.localPath;
			// Cutting at the last slash gives the parent folder, which is created if absent.
			String picPath2=picPath.substring(0, picPath.lastIndexOf("/"));
			File dir=new File(picPath2);
			if (!dir.exists()) {
				dir.mkdirs();
            }
			
			try {
				outputStream = new FileOutputStream(this.localPath);
            } catch (FileNotFoundException e) {
				errorMessage = "Couldn't create a local file to store the image in SDCard";
                return false;
			}			

			System.out.println("download file:"+picRemotePath);
			dropboxApi.getFile(picRemotePath, null, outputStream, new DownloadProgressListener(this));
			// The finally block still runs after this return, so the stream is closed before
			// onPostExecute reports success.
			return true;

		} catch (DropboxUnlinkedException e) {
		} catch (DropboxPartialFileException e) {
			// The download was stopped partway.
			errorMessage = "Download canceled";
		} catch (DropboxServerException e) {
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
				// Not allowed to access this
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
				// The file didn't exist.
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
			} else {
			}
			
			// The user-facing error text is preferred, falling back to the raw error from the
			// reply body.
			errorMessage = e.body.userError;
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
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {}
			}
		}

		return false;
	}

	protected void showResult(Boolean result) {
		progressDialog.dismiss();

		// what 1 with the local path as obj tells the handler a download finished; with a null
		// handler, success only closes the dialog.
		if (result) {
			if (handler!=null) {
				Message msg=new Message();
				msg.obj=localPath;
				msg.what=1;
				handler.sendMessage(msg);
			}
		} else {
			showToast(errorMessage);
		}
	}

	protected void updateProgress(Long... progress) {
		// Adding 0.5 before truncating rounds to the nearest percent: 1 of 8 bytes is 12.5, giving
		// 13; 1 of 3 is 33.33, giving 33.
		int percent=(int)(100.0*(double)progress[0]/fileSize +0.5);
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
		return downloadFile(params);
	}    
}
