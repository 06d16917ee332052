/*
 * Fills a list of host libraries from ListItem rows, where each row names its layout and carries
 * ItemView entries that bind values onto child views. getView inflates or reuses a row view, then
 * walks its ItemViews. Checkboxes take their state from NewTitles.libs rather than from the row's
 * values, and are drawn with theme-tinted icons built by createDrawable. Text views get String or
 * Spanned text, with the library name coloured. Other views get a DivColor background.
 */
package edu.illinois.ugl.minrva.new_titles.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.new_titles.NewTitles;

import java.util.ArrayList;

/**
 * Custom array adapter for the list of host libraries to get new titles from.
 *
 */
public class LibsAdapter extends BaseAdapter {
	/**
	 * Theme colours are read once, when the adapter is created, so a later theme change shows only
	 * in a new adapter.
	 */
	private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
	private final int CHECKBOX_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);

	private Activity activity;
	private ArrayList<ListItem> data;
	private LayoutInflater inflater;

	public LibsAdapter(Activity activity, ArrayList<ListItem> data) {

		this.activity = activity;
		this.data = data;

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's payload, not the ListItem itself.
		return data.get(position).data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Each row's own enabled flag decides whether it can be clicked, which is why
		// areAllItemsEnabled returns false.
		return data.get(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem li = data.get(position);

		View v = convertView;
		// A recycled view is reused only when its id equals the row's layout id. Otherwise a new
		// view is inflated from that layout, and its checkbox gets the tinted drawable there, so
		// reused views keep it.
		if (convertView == null || convertView.getId() != li.id) {
			v = inflater.inflate(li.id, null);

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
			if (checkBox != null) {
				StateListDrawable checkBoxIcons = createDrawable();

				checkBox.setButtonDrawable(checkBoxIcons);
			}
		}

		for (ItemView view : li) {
			View item = v.findViewById(view.getId());
			Object value = view.getValue();

			if (item instanceof CheckBox) {
				CheckBox cb = (CheckBox) item;
				// Integer division maps two adjacent rows to one library: positions 4 and 5 both
				// read libs.get(2).
				if (NewTitles.libs.get(position / 2).isChecked())
					cb.setChecked(true);
				else
					cb.setChecked(false);
				continue;
			}

			if (item instanceof TextView) {
				TextView tv = (TextView) item;
				if (value instanceof String) {
					tv.setText((String) value);
					setTextColor(tv);
					continue;
				}
				if (value instanceof Spanned) {
					tv.setText((Spanned) value, TextView.BufferType.SPANNABLE);
					setTextColor(tv);
				}

				continue;
			}

			if (value instanceof DivColor) {
				DivColor divColor = (DivColor) value;
				item.setBackgroundColor(divColor.getColorCode());
			}
		}

		return v;
	}

	/**
	 * Return a state list drawable for the checkbox.
	 * 
	 * @return State list drawable.
	 */
	private StateListDrawable createDrawable() {

		// Checked checkbox
		Drawable checked = ContextCompat.getDrawable(activity, R.drawable.ic_check_box_black_48dp);
		// SRC_ATOP tints only the icon's opaque pixels, keeping its shape.
		checked.setColorFilter(CHECKBOX_COLOR, PorterDuff.Mode.SRC_ATOP);

		// Unchecked checkbox
		Drawable unchecked = ContextCompat.getDrawable(activity, R.drawable.ic_check_box_outline_blank_black_48dp);
		unchecked.setColorFilter(CHECKBOX_COLOR, PorterDuff.Mode.SRC_ATOP);

		// Checkbox state list
		int[][] states = {{ android.R.attr.state_checked, android.R.attr.state_focused },
				{ -android.R.attr.state_checked, android.R.attr.state_focused },
				{ android.R.attr.state_checked, -android.R.attr.state_focused },
				{ -android.R.attr.state_checked, -android.R.attr.state_focused }};

		// Checked rows get the checked icon and unchecked rows the outline, whether or not they
		// are focused.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(states[0], checked);
		sld.addState(states[1], unchecked);
		sld.addState(states[2], checked);
		sld.addState(states[3], unchecked);

		return sld;
	}

	/**
	 * Set the color of a TextView based on its id.
	 * 
	 * @param tv The TextView to set.
	 */
	private void setTextColor(TextView tv) {

		// Only the library name gets the title colour; other text keeps its layout colour.
		if (tv.getId() == R.id.libName)
			tv.setTextColor(TITLE_TEXT_COLOR);

		return;
	}
}
