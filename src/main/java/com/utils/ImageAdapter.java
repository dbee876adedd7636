/*
 * Supplies square ImageViews for a grid of drawable ids and reuses recycled views. The view at
 * selectedPosition gets the selected colour and state. setSelectedPosition changes only the field,
 * and views show the change when getView next builds them.
 */
package com.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gamesdepot.paper.sketch.R;

/**
 * Thumbnails for a grid; the selected one is framed. A selected position of -1 frames none.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context context;
	private final int[] thumbs;
	private int selectedPosition;

	public ImageAdapter(Context context, int[] thumbs, int selectedPosition) {
		this.context = context;
		this.thumbs = thumbs;
		this.selectedPosition = selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return thumbs.length;
	}

	@Override
	public Object getItem(int position) {
		return thumbs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Each cell is a square 24% of the screen width, padded by a twelfth of that; on a
			// 1080-pixel screen that is 259 pixels with 21 pixels of padding.
			int size = (int) LayoutUtils.getPercentWidth(24);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = size / 12;
			imageView.setPadding(padding, padding, padding, padding);
		}
		// Image, colour and selected state are set on every call, fresh or recycled, so a reused
		// view never keeps the frame of its earlier position.
		imageView.setImageResource(thumbs[position]);
		imageView.setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? R.color.selected : android.R.color.transparent));
		imageView.setSelected(position == selectedPosition);
		return imageView;
	}
}
