package com.dorvonex.IOTC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talvelio.iShareCamera.CameraDevice;
import com.talvelio.iShareCamera.MainActivity;

import standin.Cameras;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class IotcScratchTest {
	final List log = new ArrayList();

	class CB implements VideoCallback {
		public void onStatus(Session s, int st) { log.add("status " + st); }
		public void onProgress(Session s, int ch, int v) { log.add("progress " + ch + " " + v); }
		public void onData(Session s, int ch, int type, byte[] d) { log.add("data " + type + " " + d.length); }
		public void onFrameInfo(Session s, int ch, long br, int fps, int on, int fc, int inc) { log.add("info " + br + " " + fps + " " + fc + " " + inc); }
		public void onBitmap(Session s, int ch, Bitmap b) { log.add("bitmap " + b.getWidth() + "x" + b.getHeight()); }
	}

	void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
	}

	@Test
	public void session() throws Exception {
		Cameras.reset();
		MainActivity.protocolHandle = MainActivity.protocol.wscProtocol_Initialize();
		final List msgs = new ArrayList();
		CameraDevice cam = new CameraDevice("Front", "ISCUID00000000000001", "admin", "cam1pass");
		cam.registerCallback(new CB());
		cam.setHandler(new Handler(Looper.getMainLooper()) { public void handleMessage(Message m) { msgs.add(m.what); } });
		cam.connect("ISCUID00000000000001");
		cam.startChannel(0, "admin", "cam1pass");
		run(600);
		System.out.println("LOG1 " + log);
		assertTrue(cam.isSessionConnected());
		cam.sendIOCtrl(0, 808, ZeroBuffer4.create());
		run(300);
		System.out.println("LOG2 " + log + " thumbs " + cam.getThumbnails().length);
		FrameProcessor fp = new FrameProcessor();
		fp.setTag("ISCUID00000000000001");
		fp.setBuffers(cam.getBuffers());
		cam.getAudioTrack(0).setCodec(141);
		fp.setAudioTrack(cam.getAudioTrack(0));
		MainActivity.protocol.addRequestStreamListener(fp);
		MainActivity.protocol.wscProtocol_RequestSessionStream(MainActivity.protocolHandle, "ISCUID00000000000001",
				"{\"STREAMNAME\":\"UDP_P2P_TASK\",\"USER\":\"admin\",\"PASSWD\":\"cam1pass\", \"PO\":\"0\"}", 2, 0, 1);
		cam.startShow(0); cam.startShow(0);
		cam.startListen(0); cam.startListen(0);
		final int[] talk = new int[1];
		cam.startSpeaking(0, new AudioDataListener() { public void onAudioData(AudioData d) {
			talk[0]++;
			MainActivity.protocol.wscProtocol_SendSessionStream(MainActivity.protocolHandle, "ISCUID00000000000001", "{}", 8, 0, d.getData(), d.getLength());
		}});
		run(2500);
		System.out.println("LOG3 " + log.size() + " " + log.subList(Math.max(0, log.size() - 8), log.size()) + " msgs " + msgs + " b=" + cam.firstFrameDecodeTime + " talk " + talk[0] + " samples " + Cameras.bySn("ISC1000001").talkSamples);
		assertNotNull(cam.getLastFrame(0));
		Bitmap b = cam.getLastFrame(0);
		java.io.FileOutputStream fo = new java.io.FileOutputStream("/tmp/iotc-frame.png"); b.compress(Bitmap.CompressFormat.PNG, 100, fo); fo.close();
		System.out.println("pixel " + Integer.toHexString(b.getPixel(10, 10)) + " " + Integer.toHexString(b.getPixel(160, 120)));
		cam.stopSpeaking(0); cam.stopSpeaking(0); cam.stopListen(0); cam.stopListen(0); cam.stopShow(0); cam.stopShow(0);
		FrameData[] lan = Session.searchLan();
		System.out.println("LAN " + lan.length + " " + (lan.length > 0 ? new String(lan[0].header) + " " + new String(lan[0].body) + " " + lan[0].length : ""));
		CameraDevice bad = new CameraDevice("x", "ISCUID00000000000002", "admin", "wrong");
		bad.registerCallback(new CB());
		log.clear();
		bad.connect("ISCUID00000000000002"); bad.startChannel(0, "admin", "wrong");
		CameraDevice unk = new CameraDevice("y", "NOPE", "admin", "x");
		unk.registerCallback(new CB());
		unk.connect("NOPE"); unk.startChannel(0, "admin", "x");
		run(600);
		System.out.println("LOG4 " + log);
		assertEquals(5, bad.getSessionState());
		assertEquals(4, unk.getSessionState());
	}
}
