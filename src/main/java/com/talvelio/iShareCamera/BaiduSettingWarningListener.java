/*
 * Dialog button handler that only repeats the must-authorize warning as a toast; it neither starts
 * authorization nor changes state.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class BaiduSettingWarningListener implements DialogInterface.OnClickListener {

    final BaiduSetting setting;

    BaiduSettingWarningListener(BaiduSetting setting) {
        this.setting = setting;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.showToast(setting.getText(R.string.msg_baidu_must_authorize)
                .toString());
    }
}
