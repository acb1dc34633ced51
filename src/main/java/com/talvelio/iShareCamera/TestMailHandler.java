/*
 * Applies progress text from TestMailThread to its TextView. On message 1 it copies the thread's
 * current message into the view; other codes change nothing.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("unused")
class TestMailHandler extends Handler {
	final TestMailThread owner;

	TestMailHandler(TestMailThread owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.textView.setText(owner.message);
			break;
		}
		super.handleMessage(msg);
	}
}
