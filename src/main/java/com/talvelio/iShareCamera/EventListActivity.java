/*
 * Searches a camera's own event log over the device protocol and shows the results in a list,
 * starting with the last two hours. onCreate reads the device details from the launch intent,
 * registers a session listener with the shared protocol, attaches to the live camera connection
 * with a matching uuid and picks the session address, then sends the first search. searchLogs
 * builds a JSON SearchLog request, sends it and blocks further searches. Camera callbacks are
 * forwarded to the handler as messages. The search menu opens a search screen whose range returns
 * through onActivityResult, and onDestroy removes the listeners and detaches the camera.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventListActivity extends SherlockActivity  implements VideoCallback
{
    /**
     * Changed on the UI thread only: the log parser hands its results over through the handler.
     */
    List events = Collections.synchronizedList(new ArrayList());
    private View searchHeader = null;
    private View loadingView = null;
    private View offlineView = null;
    private View noResultView = null;
    
    ListView eventList = null;
    
    ProgressDialog progressDialog;
    
    View loadMoreView;

    /**
     * While true the search menu does nothing; searchLogs sets it after sending a request.
     */
    Boolean searchBlocked = false;
    Boolean searchPending = false;
    
    private final int msgFirstPage = 100;
    private final int msgSearchTimeout = 101;
    private final int msgNoResult = 102;
    private final int msgResultCount = 103;
    private final int msgNextPage = 104;
    private long lastRefreshTime = 0;
    /**
     * Count for the current search, reset to 0 by searchLogs.
     */
    int resultCount = 0;
    
    private EventListServiceListener sessionListener = null;

    /**
     * Page size for paged results. resultCount restarts at 0 on each new search.
     */
    final int searchResultLimit = 32;
    
    String searchFilter = "";
    
    String devUuid;
	String devUid;
	String devNickname;
	int cameraChannel;
	String viewAccount;
	String viewPassword;
	/**
	 * Address of the session that requests go to; onCreate fills it from the intent and then
	 * resolveSession, and searchLogs replaces it with MainActivity's address for the serial
	 * number.
	 */
	String session;
 
	/**
	 * Live connection whose uuid matches dev_uuid, or null; camera callbacks are only forwarded
	 * while it points at the calling session.
	 */
	private CameraDevice camera;
    
    EventListMessageListener streamListener;
    
    String deviceSN;
    
    int currentPage;
    int totalPages;
    
    /**
     * Entry from MainActivity.cameras with this serial number; onCreate finishes the activity when
     * none matches.
     */
    CameraInfo deviceInfo;
    
	/**
	 * A device on the LAN and online there uses its LAN session as the session, and every other
	 * case falls back to the cloud session.
	 */
	final void resolveSession()
    {
    	if(deviceInfo.isOnLan())
    	{
    		if(deviceInfo.isLanOnline())
    		{
    			session = deviceInfo.getLanSession();
    		}
    		else
    		{
    			session = deviceInfo.session;
    		}
    	}
    	else
    	{
    		session = deviceInfo.session;
    	}
    }
    
	/**
	 * Sends one SearchLog request for a range in epoch milliseconds and an event type, then shows
	 * the range in the list header. An empty address for the serial number ends the attempt with a
	 * toast and closes the progress dialog, leaving searches unblocked.
	 */
	private void searchLogs(long startTime, long endTime, int eventType)
	{
		// This replaces the session chosen in onCreate.
		this.session = MainActivity.getDeviceAddressBySn(deviceSN);
		if(session.length() < 1)
		{
			Toast.makeText(this, getText( R.string.msg_no_session), Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}
		
		// The three %s slots take start, end and type as bare JSON numbers.
		String req = "{\"DESCRIPT\":\"SearchLog\",\"MODULE\":\"STORAGE\",\"OPERATION\":{\"NAME\":\"SEARCHLOG\"},\"PARAMETER\":{\"START\":%s, \"END\":%s,\"TYPE\": %s}}";
		// The device expects seconds, shifted by eight hours
		long startTime2 = 8 * 60 * 60 + startTime / 1000;
		// For example 3,600,000 ms becomes 3,600 s plus 28,800, giving 32,400.
		long endTime2 = 8 * 60 * 60 + endTime / 1000;
		req = String.format(req, startTime2, endTime2, eventType);
		System.out.println("SearchLog:" + req);
		
		System.out.println("SearchLog mSession:" + session);
		
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session, req, 0);
		
        // The header shows the range in the device's local time, not the shifted seconds sent to
        // the camera.
        SimpleDateFormat dataFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        String sStartTime = dataFormater.format(startTime);
		String sEndTime = dataFormater.format(endTime);
		
		TextView txtTimeRange = (TextView)searchHeader.findViewById(R.id.txtSearchTimeDuration);
		txtTimeRange.setText(sStartTime + " - " + sEndTime);
		
		// The header is only added when the list has none, so repeated searches reuse one header.
		if(eventList.getHeaderViewsCount() == 0)
		{
			eventList.addHeaderView(searchHeader);
		}
		
		// Blocks the search menu, clears the pending flag and restarts the result count for the
		// new search.
		searchBlocked = true;
		searchPending = false;
		resultCount = 0;
	}
	
	/**
	 * Stops callbacks from the camera reaching this activity and drops the reference; the null
	 * check lets both the back key and onDestroy call it.
	 */
	private void releaseCamera()
	{
    	if(camera != null)
        {
    		camera.unregisterCallback(this);
        	camera = null;
        } 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    // Keeps the screen on while this activity is in front.
	    getWindow().setFlags(
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    setContentView(R.layout.event_view);
	    
	    lastRefreshTime = System.currentTimeMillis();

	    if (android.os.Build.VERSION.SDK_INT < 14) 
        {
        	BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
        	bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
   
        	getSupportActionBar().setBackgroundDrawable(bg);
        }
	    
	    Bundle extras = getIntent().getExtras();
	    devUuid = extras.getString("dev_uuid");
		devUid = extras.getString("dev_uid");
		devNickname = extras.getString("dev_nickname");
		cameraChannel = extras.getInt("camera_channel");
	    viewAccount = extras.getString("view_acc");
	    viewPassword = extras.getString("view_pwd");
	    // All extras are read without a null check, so the launch intent must carry them.
	    session = extras.getString("session");
	    deviceSN = extras.getString("DeviceSN");
	    
	    streamListener = new EventListMessageListener(this);
	    sessionListener = new EventListServiceListener(this);
	    // Added here and removed in onDestroy; finishing early below still reaches onDestroy.
	    MainActivity.protocol.addListener(sessionListener);
	    
        // Matches uuid case-insensitively and stops at the first match; the camera's event count
        // is reset and it starts calling back into this activity.
        for(CameraDevice device : (List<CameraDevice>) MainActivity.connections)
        {
	        if(devUuid.equalsIgnoreCase(device.getUuid()))
	        {
	        	camera = device;
	        	camera.registerCallback(this);
	        	camera.resetEventCount();
	        	break;
	        }
        }
        
        System.out.println("mDeviceSN:" + deviceSN);
        
        // There is no break here, so when several entries share the serial number the last one
        // wins.
        for(CameraInfo info : (List<CameraInfo>) MainActivity.cameras)
        {
        	if(info.serialNumber.equals(deviceSN))
        	{
        		deviceInfo = info;
        	}
        }
        
        // Without device info there is no session to fall back on, so the activity closes before
        // any view is set up.
        if(deviceInfo == null)
        {
        	finish();
        	return;
        }
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage( getString(R.string.msg_doing) );
        
        LayoutInflater viewInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer view for loading more results; its clicks go to EventListMoreListener.
        loadMoreView = viewInflate.inflate(R.layout.list_more, null, false);
		
		loadMoreView.setOnClickListener(new EventListMoreListener(this));
		
		// If resolveSession yields nothing, the cloud session is used.
		resolveSession();
        
        // This also covers a null session from the intent.
        if(session == null || session.length() < 1)
        {
        	session = deviceInfo.session;
        }
    	
    	progressDialog.show();
    	eventList = (ListView)findViewById(R.id.lstEventList);
        eventList.setOnItemClickListener(itemClickListener);
        
        searchHeader = getLayoutInflater().inflate(R.layout.search_event_result, null);
        loadingView = getLayoutInflater().inflate(R.layout.loading_events, null);
        offlineView = getLayoutInflater().inflate(R.layout.camera_is_offline, null);
        noResultView = getLayoutInflater().inflate(R.layout.no_result, null);
        
        // Only a matched connection is asked for events here.
        if(camera != null)
        {
        	camera.requestEvents(0);
        }
        
        new Date();
		// The first search covers the two hours up to now with event type 0.
		searchLastTwoHours();
	}
	   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		MenuItem item = menu.add(Menu.NONE, 0, 1, "Search");
		item.setIcon(R.drawable.ic_menu_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
		switch(item.getItemId())
		{
			case 0:
			{
				// Opens the search screen with request code 1 unless a search is blocked.
				if(!searchBlocked)
				{
					Bundle bundle = new Bundle(); 
					bundle.putString("dev_uid", devUid);
					bundle.putString("DeviceSN", deviceSN);
					
					Intent i = new Intent(); 
					i.putExtras(bundle); 
					i.setClass(this, SearchEventActivity.class);  
					
					startActivityForResult(i, 1);
				}
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Start is 120 minutes before now and end is now, both in epoch milliseconds.
	 */
	private void searchLastTwoHours()
	{
		int minute = 2 * 60;
		Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, -minute);
        long start = c.getTimeInMillis();
        long stop = System.currentTimeMillis();
        
        searchLogs(start, stop, 0);		
	}
	
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();  
    	
    	// Both listeners are removed from the shared protocol so it stops calling into a destroyed
    	// activity.
    	if(streamListener != null)
        {
        	MainActivity.protocol.removeRequestStreamListener(streamListener);
        }
    	MainActivity.protocol.removeListener(sessionListener);
    	
    	releaseCamera();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		switch(keyCode)
		{	
            // The back key detaches the camera before the activity closes, so no more callbacks
            // are forwarded while it does.
            case KeyEvent.KEYCODE_BACK:
	        {
            	releaseCamera();
	        	break;
	        }
		}
        
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStatus(Session session, int sessionStatus)
	{
		// This is a reference comparison, so callbacks from any other session are ignored; the
		// status becomes the message code for the handler.
		if(camera == session)
    	{
        	Bundle data = new Bundle();
	    	Message msg = handler.obtainMessage();
	    	msg.what = sessionStatus;
	        msg.setData(data);
	        handler.sendMessage(msg); 	
        }
	}
	
	@Override
	public void onProgress(Session session, int sessionChannel, int progress)
	{
		// The progress value becomes the message code, with the session channel in the data
		// bundle.
		if(camera == session)
    	{
        	Bundle data = new Bundle();
        	data.putInt("sessionChannel", sessionChannel);
	    	Message msg = handler.obtainMessage();
	    	msg.what = progress;
	        msg.setData(data);
	        handler.sendMessage(msg); 	
        }
	}
	
	@Override
	public void onData(Session session, int sessionChannel, int avChannel, byte[] data)
	{
		// The av channel becomes the message code, and the raw bytes travel in the bundle to the
		// handler.
		if(camera == session)
    	{
        	Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            
            Message msg = new Message();
            msg.what = avChannel;
            msg.setData(bundle);
            
            handler.sendMessage(msg);   	
        }
	}
	
	@Override
	public void onFrameInfo(Session session, int channel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount)
	{
	}
	
	@Override
	public void onBitmap(Session session, int channel, Bitmap bmp) 
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
	    {
	        // Request code 0 returns an event uuid in data; the first item whose uuid matches
	        // case-insensitively gets flags set to 1 and the list redraws.
	        case 0:
	        {
	        	String event_uuid = data.getExtras().getString("event_uuid");
	        	EventItem eventItem;
	        	
	        	for(Iterator<EventItem> iterator = events.iterator(); iterator.hasNext();)
				{
	        		eventItem = iterator.next();
		        	
		        	if(eventItem.getUuid().equalsIgnoreCase(event_uuid))
		        	{
		        		eventItem.flags = 1;
		        		adapter.notifyDataSetChanged();
		        		break;
		        	}
				}
	            break;
	        }
	        // Request code 1 is the search screen; on RESULT_OK the progress dialog shows and a
	        // log search starts with the returned range and type.
	        case 1:
	        {
	        	if (resultCode == RESULT_OK)
	        	{
	        		progressDialog.show();
			        
	        		Bundle extras = data.getExtras();
                	
                	long start_time = extras.getLong("start_time");
                	long stop_time = extras.getLong("stop_time");
                	int event_type = extras.getInt("event_type");
                	searchLogs(start_time, stop_time, event_type);
	        	}
	            break;
	        }
	        default:
	            break;
	    }

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);

	    Configuration config =  getResources().getConfiguration();

	    if (config.orientation != Configuration.ORIENTATION_LANDSCAPE)
	    {                
	        int newOrientation = config.orientation;   
	    }
	}
	
	/**
	 * Item clicks are handled by EventListItemClickListener, created with this activity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new EventListItemClickListener(this);

	EventListAdapter adapter;
	
	Handler handler = new EventListHandler(this);
}
