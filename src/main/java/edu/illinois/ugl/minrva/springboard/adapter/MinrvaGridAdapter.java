/*
 * Feeds the entries of a Springboard menu to a grid view, one icon cell per entry, each showing
 * the entry's name and drawable resource. The count, item lookup and id all come straight from the
 * menu on every call, so the grid shows whatever the menu holds when the grid next asks.
 */
package edu.illinois.ugl.minrva.springboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.springboard.Springboard;
import edu.illinois.ugl.minrva.springboard.models.Item;

public class MinrvaGridAdapter extends BaseAdapter {

	private Springboard menu;
	private LayoutInflater inflater;

	public MinrvaGridAdapter(Activity activity, Springboard menu) {
		this.menu = menu;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return menu.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is, and core_icon is inflated only when none is given; text
		// and image are set every time, so a reused cell never keeps an old entry.
		View layout = convertView;
		if (layout == null)
			layout = inflater.inflate(R.layout.core_icon, null);

		Item item = getItem(position);

		TextView tv = (TextView) layout.findViewById(R.id.icon_text);
		tv.setText(item.getName());
		ImageView iv = (ImageView) layout.findViewById(R.id.icon_image);
		iv.setImageResource(item.getDrawable());

		return layout;
	}

	@Override
	public Item getItem(int position) {
		return menu.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow menu order.
		return position;
	}

}
