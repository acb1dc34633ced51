/*
 * Final step of the Wi-Fi add flow. It reads the serial, match ID and nickname passed in by the
 * caller, hides the progress panel and shows a locale-specific step picture. The constructor
 * builds a wait runnable and a handler bound to this activity before onCreate runs. Pressing
 * Confirm hands control to a click listener, and the static bridge lets helper classes enable or
 * disable Confirm.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;

public class AddDeviceByWifiStep4  extends SherlockActivity
{
  LinearLayout doingLayout;
  TextView messageText;
  Intent intent;
  MyApp app;
  String deviceSN;
  String matchID;
  Runnable waitRunnable;
  Handler handler;
  private TextView step3Text;
  private Button confirmButton;
  private ImageView stepImage;
  private Bundle extras;
  private int addState = -1;
  String nickname;
  
  /**
   * Same locale rule as step 1: zh with TW or HK gives the traditional image, other zh gives the
   * simplified one, and any other language gives the English one.
   */
  private void setStepBackground(ImageView q) {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		if (language.equalsIgnoreCase("zh")) {
			if ((country.equalsIgnoreCase("tw")) || (country.equalsIgnoreCase("hk"))
					){
				q.setBackgroundResource(R.drawable.t_step4_zh_tw);
			} else {
				q.setBackgroundResource(R.drawable.t_step4_zh_cn);
			}	
		} else {
			q.setBackgroundResource(R.drawable.t_step4_en);
		}
}

  /**
   * Both helpers exist before onCreate, so they are ready as soon as the Confirm listener can run.
   */
  public AddDeviceByWifiStep4() {
    this.waitRunnable = new AddDeviceWaitRunnable(this);
    this.handler = new AddDeviceByWifiStep4Handler(this);
  }

  /**
   * Static bridge that lets helper classes toggle the Confirm button.
   */
  static void access$700(AddDeviceByWifiStep4 step, boolean enabled) {
    step.setConfirmEnabled(enabled);
  }
  
  void setConfirmEnabled(boolean paramBoolean){
		confirmButton.setEnabled(paramBoolean);
	}

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.add_device_wifi_step4);
    this.app = ((MyApp)getApplicationContext());
    this.intent = getIntent();
    this.extras = this.intent.getExtras();
    // The extras must be non-null. A missing key leaves the matching field null.
    this.deviceSN = this.extras.getString("DeviceSN");
    this.matchID = this.extras.getString("MatchID");
    this.nickname = this.extras.getString("dev_nickname");

    System.out.println("g_DeviceSN:" + this.deviceSN);
    System.out.println("g_MatchID:" + this.matchID);

    this.step3Text = ((TextView)findViewById(R.id.txtStep3));
    this.doingLayout = ((LinearLayout)findViewById(R.id.llDoing));
    this.messageText = ((TextView)findViewById(R.id.txtMsg));
    this.stepImage = ((ImageView)findViewById(R.id.imgTStep4));
    // 8 is View.GONE, so the progress panel starts hidden.
    this.doingLayout.setVisibility(8);
    setStepBackground(this.stepImage);
    this.confirmButton = ((Button)findViewById(R.id.btnConfirm));
    this.confirmButton.setOnClickListener(new StartWaitClickListener(this));
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

}
