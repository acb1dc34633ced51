package com.talvelio.iShareCamera;

class LanDiscoveryRunnable implements Runnable
{
	final AddDeviceMainActivity activity;
	LanDiscoveryRunnable( AddDeviceMainActivity activity)
	{
		this.activity = activity;
	}
	public void run()
	{	
		// The listener is added when none is registered; the handler removes it when the search ends.
		if(this.activity.discoveryListener == null)
		{
			this.activity.discoveryListener = new DiscoveryResultListener(this.activity);
			MainActivity.protocol.addDiscoveryListener(this.activity.discoveryListener);
		}
		// The number given here is passed straight to LAN discovery.
		MainActivity.protocol.wscProtocol_LanDiscovery(MainActivity.protocolHandle, 5000);
	}
}
