/*
 * Acts on an item chosen from the device action menu. Only id 2 does anything: it opens the
 * change-password dialog. Other ids are ignored.
 */
package com.talvelio.iShareCamera;

//menu listener 處理
class MenuItemClickListener implements PickerCallback
{
	final LanActivity activity;

	MenuItemClickListener(LanActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onItemSelected(int selected) {
        
        switch (selected) {
		  case 2: // 修改密碼
			  activity.showChangePasswordDialog();
			  break;
		}
	}
}
