/*
 * Wraps the native wscProtocol library and passes the data from its callbacks on to Java
 * listeners. Most native calls take the long handle returned by wscProtocol_Initialize. The three
 * On methods turn discovery results, session messages and stream frames into calls on three
 * separate listener sets. The sets are created lazily and can change while callbacks run. Each On
 * method returns 0 on every path.
 */
package wsc;

import com.talvelio.iShareCamera.api.DeviceEvent;
import com.talvelio.iShareCamera.api.DeviceEventListener;
import com.dorvonex.IOTC.FrameEvent;
import com.dorvonex.IOTC.FrameListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class Protocol {
	
	static
    {
        //Load the .dll/.so module using the following name.
        System.loadLibrary("wscProtocol"); 
    }
    public native long wscProtocol_Initialize();
    public native void wscProtocol_Deinitialize(long handle);
    public native void wscProtocol_LanDiscovery(long handle,int timeout);
    public native void wscProtocol_WanDiscovery(long handle,String user,String passwordHash,String config,int meg);
    public native void wscProtocol_InsertSession(long handle,String session,String user,String password);
    public native void wscProtocol_RemoveSession(long handle,String session);
    public native void wscProtocol_SendSessionMessage(long handle,String session,String message,int level);
    public native void wscProtocol_RequestSessionStream(long handle,String session,String user,int channel_index,int channel_value,int force_i_frame);
    public native void wscProtocol_SendSessionStream(long handle,String session,String stream, int channel_index,int channel_value,byte[] data,int count);
    
    /**
     * The only native method here that takes no handle; it works from an address, a port and a
     * request string.
     */
    public native String wscProtocol_SocketRequest(String ip,int port,String request);
    
    /**
     * These are created on the first add, so null means no listener of that kind was ever added.
     * Being sets, adding the same listener twice keeps one entry.
     */
    private Collection listeners;
    /**
     * Discovery listeners take DeviceEvents; listenersRS holds the FrameListeners that take stream
     * frames.
     */
    private Collection listenersDC;
    private Collection listenersRS;
    
    
    /**
     * The sets are copy-on-write, so listeners may be added or removed while a callback thread
     * runs these loops.
     */
    private void notifyDCListeners(DeviceEvent event) {
        if (listenersDC != null) {
            for (Iterator i = listenersDC.iterator(); i.hasNext();) {
            	DeviceEventListener evtListener = (DeviceEventListener) i.next();
            	evtListener.onEvent(event);
            }
        }
    }
    
    /**
     * Same pattern as the discovery loop, applied to stream frames.
     */
    private void notifyRSListeners(FrameEvent event) {
        if (listenersRS != null) {
            for (Iterator i = listenersRS.iterator(); i.hasNext();) {
            	FrameListener evtListener = (FrameListener) i.next();
            	evtListener.onFrame(event);
            }
        }
    }
    
    
    

	/**
	 * Discovery results reach both the DeviceEventListeners and the IServiceListeners, and null
	 * entries in the second set are skipped.
	 */
	public int OnDiscovery(int code, String message) {
		if(listenersDC!=null)
			notifyDCListeners(new DeviceEvent(this,code, message));
		
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				IServiceListener listener = ((IServiceListener) i.next());
				if (listener != null)
					listener.discoveryCallback(code, message);
			}
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * Messages go only to IServiceListeners, and they are printed only when that set exists.
	 */
	public int OnMessageCallback(String uid, String msg) {
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				IServiceListener listener = ((IServiceListener) i.next());
				listener.sendMessageCallback(uid, msg);
			}
			System.out.println("OnMessageCallback:" + uid + " " + msg);
			return 0;
		} else {
			return 0;
		}
	}

	public int OnStreamCallback(String session, int channel_index, int channel_value,
			byte[] data, int length) {

		// Frames of zero or negative length are printed and dropped, so listeners never see them.
		if (length <= 0) {
			System.out.println("frame length:" + length);
		} else if (listenersRS != null) {
			// The array is passed on together with the given length, so listeners must read only
			// that many bytes.
			notifyRSListeners(new FrameEvent(this,session,channel_index,channel_value,data,length));
		}
		return 0;
	}
    
    public void addDiscoveryListener(DeviceEventListener listener) {
        if (listenersDC == null) {
        	listenersDC = new CopyOnWriteArraySet();
        }
        listenersDC.add(listener);
    }

    public void addListener(IServiceListener listener) {
        if (listeners == null)
            listeners = new CopyOnWriteArraySet();
        listeners.add(listener);
    }
    
    public void addRequestStreamListener(FrameListener listener) {
        if (listenersRS == null) {
        	listenersRS = new CopyOnWriteArraySet();
        }
        listenersRS.add(listener);
    }

    /**
     * Removing before any add, or removing a listener that is not present, does nothing.
     */
    public void removeDiscoveryListener(DeviceEventListener listener) {
    	if(listenersDC!=null)
    		listenersDC.remove(listener);
    }

    public void removeListener(IServiceListener listener) {
    	if(listeners!=null)
    		listeners.remove(listener);
    }
    
    public void removeRequestStreamListener(FrameListener listener) {
    	if(listenersRS!=null)
    		listenersRS.remove(listener);
    }
}
