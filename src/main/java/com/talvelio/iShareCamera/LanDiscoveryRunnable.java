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
		// The listener is added only once, even when discovery runs again.
		if(this.activity.discoveryListener == null)
		{
			this.activity.discoveryListener = new DiscoveryResultListener(this.activity);
			MainActivity.protocol.addDiscoveryListener(this.activity.discoveryListener);
		}
		// The number given here is passed straight to LAN discovery.
		MainActivity.protocol.wscProtocol_LanDiscovery(MainActivity.protocolHandle, 5000);
	}
}
