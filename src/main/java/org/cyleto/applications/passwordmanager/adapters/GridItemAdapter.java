/*
 * Feeds a grid with one cell per icon name from IconData, each showing the icon image and its
 * name. getCount and getView both go through the IconData name list, so grid position n shows the
 * name returned by getIconName(n).
 */
package org.cyleto.applications.passwordmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.utilities.IconData;

public class GridItemAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mCtx;
	private IconData iconData;

	public GridItemAdapter(Context ctx) {
		mCtx = ctx;
		inflater = LayoutInflater.from(mCtx);
		iconData = new IconData();
	}

	@Override
	public int getCount() {
		final String[] iconName = iconData.getAllIconName();
		return iconName.length;
	}

	/**
	 * No item object or stable id is offered here, so callers must work with the position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh cell and ignores convertView. The holder only groups the two
		// view lookups for this one call.
		ViewHolder holder = new ViewHolder();
		
		View view = inflater.inflate(R.layout.grid_item, null);
		
		holder.imageView = (ImageView)view.findViewById(R.id.imageView);
		holder.textView = (TextView)view.findViewById(R.id.textView);
		
		String iconName = iconData.getIconName(position);
		
		holder.imageView.setImageResource(iconData.getIconID(iconName));
        holder.textView.setText(iconName);
		return view;

	}
	
	static class ViewHolder {
		
		public ImageView imageView;
		public TextView textView;
		
	}

}
