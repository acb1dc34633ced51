/*
 * Receives the login outcome for the settings screen. Success keeps and saves the token, posts 2
 * so the handler toasts and refreshes controls, and sets authorized; error posts 3, which opens
 * the must-authorize dialog; cancel only toasts.
 */
package com.talvelio.iShareCamera;

import android.widget.Toast;

import com.cloud.auth.AuthListener;
import com.cloud.auth.AuthResult;

class BaiduSettingLoginListener implements AuthListener {
    final BaiduSetting setting;

    BaiduSettingLoginListener(BaiduSetting setting) {
        this.setting = setting;
    }

        @Override
    public void onComplete(AuthResult logininfo) {
        // A null result changes nothing, so authorized keeps its previous value.
        if (logininfo != null) {
            setting.accessKey = logininfo.getAccessToken();
            System.out.println("Get baidu access token, user:"
                    + logininfo.getUserName());
            setting.saveAccessKey(setting.accessKey);
            setting.handler
                    .sendEmptyMessage(2);
            setting.authorized = true;
        }
    }

        @Override
    public void onError(String message) {
        setting.handler.sendEmptyMessage(3);
        setting.authorized = false;
    }

        @Override
    public void onCancel() {
        Toast.makeText(setting.getApplicationContext(), "Login cancelled",
                Toast.LENGTH_SHORT).show();
        setting.authorized = false;
    }
}
