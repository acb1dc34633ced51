/*
 * Runs the email test and polls its progress while the wait dialog is open. It sends a start
 * command (16393), then checks the activity's testMailStatus once per second. A poll command
 * (16395) goes out every second pass. Each state change puts a new text in message and posts code
 * 1 to TestMailHandler, which shows that text. The loop ends on success, on a status above 3, on
 * cancel, or after 100 passes, and the dialog is then dismissed.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

import java.util.Arrays;

@SuppressWarnings("unused")
class TestMailThread extends Thread {
	final AdvancedSettingActivity owner;
	public TextView textView = null;
	public AlertDialog dialog = null;
	private boolean running = false;
	private int progress = 0;
	String message = "";
    private Handler handler;

    public TestMailThread(AdvancedSettingActivity activity, AlertDialog dialog, TextView textView) {
        super();
        this.handler = new TestMailHandler(this);
        this.owner = activity;
    	this.dialog = dialog;
        this.textView = textView;
    }
    
    /**
     * Stops the loop and waits for the activity's current task to finish, then clears that
     * reference. The join blocks the caller until run leaves its sleep and exits.
     */
    public void cancel()
    {
    	running = false;
		if (owner.task != null && owner.task.isAlive())
		{
	        try {
				owner.task.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        owner.task = null;			
		}

    }
    
	@Override
	public void run() {
		running = true;
		// The state starts at 1, meaning in progress. Replies to the polling commands are expected
		// to update testMailStatus.
		owner.testMailStatus = 1;

		byte[] data = new byte[4];
		Arrays.fill(data, (byte) 0);

		while (running) {
			if (progress == 0) {
				// Runs only on the first pass, so the start command is sent once per test.
				owner.session.sendIOCtrl(0, 16393, data);

				message = owner.getText(R.string.tips_testemail_conning)
						.toString();
				handler.sendEmptyMessage(1);
			}

			if (progress >= 100) {
				break;
			}

			if (!running) {
				break;
			}

			// Status 0 ends the test with the success text, and status 2 and 3 show intermediate
			// steps. Above 3 ends the test with the failure text. Status 1 keeps the last text
			// shown.
			if (owner.testMailStatus == 0) {
				running = false;
				message = owner.getText(R.string.tips_testemail_ok).toString();
				handler.sendEmptyMessage(1);
			} else if (owner.testMailStatus == 2) {
				message = owner.getText(R.string.tips_testemail_handshaking)
						.toString();
				handler.sendEmptyMessage(1);
			} else if (owner.testMailStatus == 3) {
				message = owner.getText(R.string.tips_testemail_Sending)
						.toString();
				handler.sendEmptyMessage(1);
			} else if (owner.testMailStatus > 3) {
				running = false;
				message = owner.getText(R.string.tips_testemail_failure)
						.toString();
				handler.sendEmptyMessage(1);
			}

			// The counter is raised after the status check and before the poll. The first poll is
			// therefore sent on the second pass, when progress reaches 2, and the loop gives up
			// after about 100 seconds.
			progress++;

			if ((progress % 2) == 0) {
				owner.session.sendIOCtrl(0, 16395, data);
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} // while

		// The dialog is closed however the loop ended: success, failure, cancel or timeout.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
