/*
 * Turns a tap on a dialog row into a callback carrying that row's PickerItem id, looking the item
 * up in the menu's adapter by row index.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class ItemPickerClickListener implements DialogInterface.OnClickListener
{
	final ActionMenu picker;

	ItemPickerClickListener(ActionMenu menu)
	{
		picker = menu;
	}

	public void onClick(DialogInterface dialog, int item) {
		PickerItem pickerItem = (PickerItem)picker.adapter.getItem(item);

		// With no callback set, the tap is ignored and the list dialog closes as usual.
		if (picker.callback != null)
			picker.callback.onItemSelected(pickerItem.id);
	}
}
