/*
 * Holds one action menu entry: its title, an optional left icon, and the id passed to the callback
 * when the entry is chosen.
 */
package com.talvelio.iShareCamera;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class PickerItem
{
	final ActionMenu picker;
	public final CharSequence title;
	public final Drawable icon;
	public final int id;

	public PickerItem(ActionMenu menu, Resources res, CharSequence title, int actionId, int id)
	{
		picker = menu;
		this.title = title;
		// -1 means no icon; any other value is loaded as a drawable resource when the item is
		// built.
		if (actionId != -1)
		{
			icon = res.getDrawable(actionId);
		}
		else {
			icon = null;
		}
		this.id = id;
	}
}
