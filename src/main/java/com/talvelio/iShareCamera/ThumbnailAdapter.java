package com.talvelio.iShareCamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter that decodes each photo file, reduced to about its cell's size, into a 120x90
 * center-cropped cell.
 */
class ThumbnailAdapter extends BaseAdapter {
	private Context context;

	final PhotoThumbnailsActivity activity;
	
	public ThumbnailAdapter(final PhotoThumbnailsActivity activity, Context context) {
		this.activity = activity;
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.photoPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.gc();
		
		// A new view is built every call but is discarded when a recycled view exists.
		ImageView imageView = new ImageView(context.getApplicationContext());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The photo's size is read first, so it is decoded at the largest reduction that still
		// fills the cell.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile((String) activity.photoPaths.get(position), options);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / 120, options.outHeight / 90));
		options.inJustDecodeBounds = false;
		
		if (convertView == null) {
			try {
				String imageName = (String) activity.photoPaths.get(position);
				imageView.setImageBitmap(BitmapFactory.decodeFile(imageName, options));
			
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(120, 90));
				
			} catch (Exception ex) {
				
			}
		} else {
			imageView = (ImageView) convertView;
			// A recycled view still shows the previous photo
			imageView.setImageBitmap(BitmapFactory.decodeFile((String) activity.photoPaths.get(position), options));
		}
		
		return imageView;
	}
}
