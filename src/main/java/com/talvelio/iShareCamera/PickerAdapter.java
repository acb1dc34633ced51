/*
 * Supplies the rows of an ActionMenu dialog from a list of PickerItem objects kept in insertion
 * order. Each row is a TextView built in code with horizontal padding, vertical centering and the
 * item's icon on its left. It also gets the large inverse text appearance when the theme defines
 * one. Recycled rows keep that styling and only get new text, icon and tag.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PickerAdapter extends BaseAdapter
{
	final ActionMenu picker;
	private Context context = null;
	private ArrayList items = new ArrayList();

	public PickerAdapter(ActionMenu menu, Context context)
	{
		picker = menu;
		this.context = context;
	}

	/**
	 * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 15 dp becomes 30 pixels at density 2.0.
	 */
	private float dipToPixels(Resources resources, int dp) {
		return TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
	}

	public void clear() {
		items.clear();
	}

	public void addItem(PickerItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The item's own id is returned, not its position, so the id is tied to the item rather than
	 * to the row.
	 */
	public long getItemId(int position) {
		return ((PickerItem)getItem(position)).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PickerItem item = (PickerItem)getItem(position);
		Resources res = picker.activity.getResources();
		
		TextView textView;
		if (convertView == null) {
			TextView txtitem = new TextView(context);
			textView = txtitem;
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height taken
			// from the content.
			txtitem.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
			txtitem.setPadding((int)dipToPixels(res, 15), 0, (int)dipToPixels(res, 15), 0);
			// Gravity 16 is Gravity.CENTER_VERTICAL.
			txtitem.setGravity(16);

			Resources.Theme theme = context.getTheme();
			TypedValue typedvalue = new TypedValue();

			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, typedvalue, true)) {
				txtitem.setTextAppearance(context, typedvalue.resourceId);
			}

			// The minimum height is in raw pixels, unlike the padding above, which is converted
			// from dp.
			txtitem.setMinHeight(85);

			txtitem.setCompoundDrawablePadding((int)dipToPixels(res, 20));
		}
		else {
			textView = (TextView)convertView; 
		}

		// Tag, text and icon are set on every call, so recycled rows show the current item.
		textView.setTag(item);
		textView.setText(item.title);
		textView.setCompoundDrawablesWithIntrinsicBounds(
				item.icon, null, null, null);

		return textView;
	}
}
