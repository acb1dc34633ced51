/*
 * Builds a list dialog of picker items and passes each tap to a registered callback. Callers clear
 * and add items, set a callback, then call createDialog. The shared PickerAdapter holds the items,
 * and ItemPickerClickListener reads both the adapter and the callback when an item is chosen.
 * Cancel and dismiss events come back into this object, whose handlers are empty.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;

public class ActionMenu implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener{

	/**
	 * Package-visible because ItemPickerClickListener reads adapter and callback, and
	 * PickerAdapter reaches activity for its resources.
	 */
	PickerAdapter adapter = null;
	Activity activity = null;
	PickerCallback callback = null;

	/**
	 * 
	 * @param activity 呼叫此功能的 Activity 主體 (ActionMenu)
	 */
	public ActionMenu(Activity activity, int pickerType)
	{
		this.activity = activity;
		// The adapter is created once here, so items added later through addItem appear in every
		// dialog this menu builds.
		adapter = new PickerAdapter(this, this.activity);
	}

	private void onCancelled() {
	}

	public Dialog createDialog(String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		builder.setAdapter(adapter, new ItemPickerClickListener(this));
		builder.setInverseBackgroundForced(true);

		AlertDialog dialog = builder.create();
		
		// On API 14 and later the built dialog's context is switched to the light Holo dialog
		// theme after create().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			Context ctx = dialog.getContext(); 
			ctx.setTheme(android.R.style.Theme_Holo_Light_Dialog);
		} 

		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		
		return dialog;
	}

	public void clearItems() {
		adapter.clear();
	}

	public void addItem(Resources res, CharSequence title, int actionId, int id) {
		adapter.addItem(new PickerItem(this, res, title, actionId, id));
	}

	public void setCallback(PickerCallback callback) {
		this.callback = callback;
	}

	public void onCancel(DialogInterface dialog) {
		onCancelled();
	}

	public void onDismiss(DialogInterface dialog) { }
}
