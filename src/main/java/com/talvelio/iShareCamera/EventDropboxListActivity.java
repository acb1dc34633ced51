/*
 * Lists a camera's recorded events stored in Dropbox under a folder named after its serial number,
 * for a chosen time range. onCreate builds a Dropbox session from the access token saved in
 * private preferences. If that session is linked it searches the last 24 hours at once; otherwise
 * it opens the login screen. When the login flow comes back, onResume completes authentication,
 * saves the token and runs any deferred search. The search menu opens a search screen whose range
 * returns through onActivityResult to setTimeRange, which clears the list and starts a new
 * FileListTask that posts to the handler.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.TokenPair;
import com.talvelio.iShareCamera.api.FileListTask;
import com.talvelio.iShareCamera.api.ServerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventDropboxListActivity extends SherlockActivity
{
	/**
	 * Created in onCreate from buildSession; onResume, unlinkDropbox and every search go through
	 * its session, so none of them may run before onCreate.
	 */
	DropboxAPI dropboxApi;
	private Button loginButton;
    /**
     * Mirrors the linked state as last passed to updateLoginState.
     */
    boolean linked;
    ListView eventList;
    
    private Intent intent;
    
    EventDropboxListAdapter adapter;
    
	private View searchHeader = null;
    /**
     * When true, the next successful login in onResume clears it and runs searchEvents, so a
     * search asked for before login is not lost.
     */
    boolean pendingSearch = false;
    private boolean searchRequested = false;
    
    /**
     * Search range in epoch milliseconds; onCreate sets it to the last 24 hours and setTimeRange
     * replaces it before each new search.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Dropbox folder that is searched, built in onCreate as slash, serial number, slash; for
     * serial ABC it is /ABC/.
     */
    String devicePath = "";
    
	/**
	 * Result list handed to each FileListTask; setTimeRange empties it before a new search.
	 */
	List events = new ArrayList();
    private String deviceSN = "";
    
    /**
     * While true the search menu item does nothing, so a second search screen can't be opened
     * during a search.
     */
    Boolean searchInProgress = false;
    
	Handler handler = new EventDropboxListHandler(this);
    
	
    @Override
	protected void onResume() {
		super.onResume();
		// The cast matches the session built in buildSession, and AndroidAuthSession provides the
		// completion steps used below.
		AndroidAuthSession session = (AndroidAuthSession) dropboxApi.getSession();
        // True only when returning from the Dropbox login flow with a granted token; on an
        // ordinary resume nothing here runs.
        if (session.authenticationSuccessful())
            try 
            {
	            // Completes authentication and sets the access token on the session
	            session.finishAuthentication();
	
	            TokenPair tokens = session.getAccessTokenPair();
	            // Persisting the pair lets buildSession restore a linked session on the next
	            // launch without a new login.
	            saveCredentials(tokens.key, tokens.secret);
            
	            updateLoginState(true);
	            
	            // Runs a search that was put off until login finished, clearing the flag first so
	            // it runs once.
	            if(pendingSearch)
	            {
	            	pendingSearch = false;
	            	searchEvents();
	            }
            }
            catch(IllegalStateException ex)
            {
                // When completion throws IllegalStateException the user sees the message, the
                // error is logged and the login button state is left unchanged.
                showToast("Couldn't authenticate with Dropbox:" + ex.getLocalizedMessage());
                Log.i("iCloudCam", "Error authenticating", ex);
            }
    }
    
    /**
     * Formats an epoch-millisecond instant with SimpleDateFormat's default pattern in the device
     * time zone; the calendar's GMT zone does not move the instant. With subMonth it first steps
     * back one calendar month, and Calendar clamps the day, so 31 March becomes the last day of
     * February.
     */
    private static String formatDate(long date, boolean subMonth)
    {
    	Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
	    c.setTimeInMillis(date);
	    SimpleDateFormat df = new SimpleDateFormat();
	    df.setTimeZone(TimeZone.getDefault());
	    
	    if(subMonth)
	    	c.add(Calendar.MONTH, -1);
	    
	    return df.format(c.getTime());
    }

    /**
     * Opens DropboxActivity without a request code, so nothing comes back through
     * onActivityResult.
     */
    private void openDropboxLogin()
    {
    	Intent intent = new Intent();
    	intent.setClass(this, DropboxActivity.class);
        startActivity(intent);
    }
    
    private void setTimeRange(long start_time, long end_time) 
    {
    	// Clearing the list and notifying the adapter first keeps old results from showing while
    	// the new range is searched.
    	events.clear();
    	adapter.notifyDataSetChanged();
    	
    	startTime = start_time;
    	endTime = end_time;
    	
    	searchEvents();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_dropbox_list);
        
        Bundle extras = getIntent().getExtras();
        // getExtras is read without a null check, so the launch intent must carry a DeviceSN
        // extra.
        deviceSN = extras.getString("DeviceSN");
        System.out.println("DeviceSN:" + deviceSN);
        devicePath = "/" + deviceSN + "/";
        
        // Below API level 14 the action bar gets the striped background tiled by hand in both
        // directions.
        if (android.os.Build.VERSION.SDK_INT < 14) 
        {
        	BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
        	bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
   
        	getSupportActionBar().setBackgroundDrawable(bg);
        }

        // The header is inflated once here and reused by every search, which only updates its time
        // text.
        searchHeader = getLayoutInflater().inflate(R.layout.search_event_result, null);
        
        // checkAppConfig may call finish, but onCreate still runs to the end, so the views and
        // session below are set up either way.
        checkAppConfig();

        intent = getIntent();
        extras = intent.getExtras();
        
        // The session starts linked when saved credentials exist.
        AndroidAuthSession session = buildSession();
        dropboxApi = new DropboxAPI(session);
        
        eventList = (ListView)findViewById(R.id.lstEventList);
    	adapter = new EventDropboxListAdapter(this, this);
    	
    	loginButton = (Button)findViewById(R.id.btnLoginDropbox);
    	loginButton.setOnClickListener(new EventDropboxLoginListener(this)); 

    	eventList.setOnItemClickListener(new EventDropboxItemClickListener(this));
        
        // Both the initial button state and the search-or-login choice below come from whether the
        // restored session is linked.
        boolean loggedIn = ((AndroidAuthSession) dropboxApi.getSession()).isLinked();
        updateLoginState(loggedIn);
        
        // The default search covers the last 24 hours, from one day ago up to now; a search
        // after the login button uses it too.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, -1);
        
        startTime = c.getTimeInMillis();
        endTime = System.currentTimeMillis(); 
        
        // Without a link, the login screen opens instead of a search.
        if(loggedIn)
        {
        	searchEvents();
        }
        else
        {
        	openDropboxLogin();
        }
    }
    
	
	/**
	 * Writes the pair to the private preferences that loadCredentials reads; commit writes
	 * synchronously, so the pair is stored before updateLoginState runs.
	 */
	private void saveCredentials(String key, String secret)
	{
		SharedPreferences myPrefs = getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    prefsEditor.putString("ACCESS_KEY" , key);
	    prefsEditor.putString("ACCESS_SECRET" , secret);
	    prefsEditor.commit();
	}
	
	/**
	 * With a stored token pair the session starts linked; otherwise it is unlinked and needs a
	 * login. Both forms use the access type from ServerConfig.
	 */
	private AndroidAuthSession buildSession() 
	{
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        // Load the access token from preferences.
        String[] stored = loadCredentials();
        AndroidAuthSession session = null;
        if (stored != null) 
        {
        	AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
        	session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType, accessToken);
        }
        else
        {
        	session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType);
        }
        
        return session;
    }
	
	/**
	 * Returns key then secret, or null when either one is missing, so a half-stored pair counts as
	 * not logged in.
	 */
	private String[] loadCredentials() 
	{
        SharedPreferences myPrefs = getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);
        String key = myPrefs.getString("ACCESS_KEY", null);
        String secret = myPrefs.getString("ACCESS_SECRET", null);
        
        if (key == null || secret == null) 
        {
        	return null;
        }

        return new String[] {key, secret};
    }
	
	/**
	 * Unlinks the session, removes the stored pair so the next buildSession starts unlinked, and
	 * shows the login button again.
	 */
	final void unlinkDropbox()
	{
		((AndroidAuthSession) dropboxApi.getSession()).unlink();
	    
	    clearCredentials();
	    updateLoginState(false);
	}
	
	private void clearCredentials()
	{
		SharedPreferences myPrefs = getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    prefsEditor.remove("ACCESS_KEY");
	    prefsEditor.remove("ACCESS_SECRET");
	    prefsEditor.commit();
	}
	
	/**
	 * Looks for an installed activity that handles the app's Dropbox callback scheme; when none
	 * does, it shows a message and finishes the activity.
	 */
	private void checkAppConfig() 
    {
        String errorMsg = null;
        if ("YOUR_APP_KEY".startsWith("CHANGE") ||
        		"YOUR_APP_SECRET".startsWith("CHANGE"))
        {
            errorMsg = "You must apply for an app key and secret from developers.dropbox.com, and add them to the DBRoulette ap before trying it.";
        } 

        if (errorMsg != null) 
        {
            showToast(errorMsg);
            finish();
            return;
        }

        // Check if the app has set up its manifest properly.
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        String scheme = "db-YOUR_APP_KEY";
        // The test URI uses host 1 and path /test; only whether some activity resolves it matters.
        testIntent.setData(Uri.parse(scheme + "://" + 1 + "/test"));
        PackageManager pm = getPackageManager();
        if (pm.queryIntentActivities(testIntent, 0).size() == 0)
        {
            String message = "URL scheme in your app's " +
                    "manifest is not set up correctly. You should have a " +
                    "com.dropbox.client2.android.AuthActivity with the " +
                    "scheme: " + scheme;
            showToast(message);
            finish();
        }
    }
	
	private void showToast(String msg) 
    {
        Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        error.show();
    }
	
	private void updateLoginState(boolean loggedIn) 
	{
        this.linked = loggedIn;

        // Logged in hides the login button; logged out shows it with its label reloaded from
        // resources.
        if (loggedIn) 
        {
        	loginButton.setVisibility(View.GONE);
        } 
        else 
        {
        	loginButton.setText(getString(R.string.btnLoginDropbox));
        	loginButton.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Sets the header's time text, adds the header if needed, and starts a FileListTask for
	 * devicePath and the current range; results reach the activity through the handler.
	 */
	private void searchEvents()
	{
		String sStartTime = formatDate(startTime, false);
		String sEndTime = formatDate(endTime, false);
		
		TextView txtTimeRange = (TextView)searchHeader.findViewById(R.id.txtSearchTimeDuration);
		txtTimeRange.setText(sStartTime);
		
		// addHeaderView would stack another copy on each search, so the header is only added while
		// the list has none.
		if(eventList.getHeaderViewsCount() == 0)
		{
			eventList.addHeaderView(searchHeader);
		}
		
		new FileListTask(this, dropboxApi, devicePath, events, startTime, endTime, handler).execute();
	}

	/**
	 * Blank or whitespace-only URLs are ignored.
	 */
	public void playVideo(String url)
	{
		System.out.println("playVideo:" + url);
		if(url.trim().length() > 0)
		{
			Intent intent = buildVideoIntent(url);
			startActivity(intent);
		}
	}
	
	public Intent buildVideoIntent(String videoUri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final File f = new File(videoUri);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(Uri.fromFile(f), "video/*");
        return intent;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
	    {
	        // Request code 1 is the search screen started from the menu; a cancelled search leaves
	        // the current list as it is.
	        case 1:
	        {
	        	if (resultCode == RESULT_OK)
	        	{
	        		// getLong and getInt return 0 for a missing key.
	        		Bundle extras = data.getExtras();
		        	
		        	long start_time = extras.getLong("start_time");
		        	long stop_time = extras.getLong("stop_time");
		        	int event_type = extras.getInt("event_type");
		        	
		        	searchRequested = true;
		        	setTimeRange(start_time, stop_time);
	        	}
	            break;
	        }
	        default:
	            break;
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		// Item id 0 is the id that onOptionsItemSelected matches.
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
				// The search screen gets the serial number and returns its range to
				// onActivityResult under request code 1.
				if(!searchInProgress)
				{
					Bundle bundle = new Bundle(); 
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
	
}
