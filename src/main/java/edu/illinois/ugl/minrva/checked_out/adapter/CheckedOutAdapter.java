/*
 * Turns the ListItem list it shares with CheckedOut, the very same ArrayList, into rows. Each
 * ListItem names a layout and holds ItemViews pairing a value with a view id. getView inflates a
 * layout when it cannot reuse one and wires checkbox listeners then. On every call it pushes each
 * value into its view by type: Boolean to checkbox, Spanned or String to text, DivColor to
 * background. Checkbox clicks write the new state back into the ItemView and report the row
 * position to CheckedOut.
 */
package edu.illinois.ugl.minrva.checked_out.adapter;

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
import edu.illinois.ugl.minrva.checked_out.CheckedOut;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;

import java.util.ArrayList;

public class CheckedOutAdapter extends BaseAdapter {
	private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
	private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
	private final int CHECKBOX_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
	/**
	 * Static, so each adapter construction replaces the instance all adapters use.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<ListItem> data;
	/**
	 * The constructor casts the activity, so it must be a CheckedOut or construction throws
	 * ClassCastException.
	 */
	private CheckedOut co;

	public CheckedOutAdapter(Activity a, ArrayList<ListItem> d) {
		activity = a;
		co = (CheckedOut)activity;
		data = d;
		inflater =(LayoutInflater) activity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// A Book for book rows, null for divider rows.
		return data.get(position).data;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Both row kinds are built with enabled false, so rows are not clickable as list items;
		// the checkbox still takes its own clicks.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return data.get(position).enabled;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItem li = data.get(position);
		View layout = convertView;

		// Only inflate a layout if none can be recycled.
		if (convertView == null || convertView.getId() != li.id) {
			layout = inflater.inflate(li.id, null);

			for (int i = 0; i < li.size(); ++i) {
				final ItemView item = li.get(i);
				final View view = layout.findViewById(item.getId());
				final int viewIndex = i;

				if (view instanceof CheckBox) {
					final CheckBox cb = (CheckBox)view;
					StateListDrawable checkBoxIcons = createDrawable();
		        	cb.setButtonDrawable(checkBoxIcons);
					// The listener captures this call's position and item index.
					cb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox)v;
							View rowView = (View)cb.getTag();
							co.updateBackground(rowView, cb.isChecked(), position);
							// Storing the state in the ItemView lets the bind loop below restore
							// the tick when the row is redrawn.
							data.get(position).get(viewIndex).value = cb.isChecked();
						}
					});
				}
			}	
		}

		// Binding runs for both fresh and reused layouts.
		for (int i = 0; i < li.size(); ++i) {
			final ItemView item = li.get(i);
			final View view = layout.findViewById(item.getId());
			final Object value = item.getValue();

			if (view instanceof CheckBox) {
				CheckBox cb = (CheckBox)view;
				boolean isChecked = ((Boolean)value).booleanValue();
				cb.setChecked(isChecked);
				// The row view is tagged here and read back by the click listener as rowView.
				cb.setTag(layout);
			} else if (view instanceof TextView) {
				TextView tv = (TextView)view;
				if(value instanceof Spanned) {
					tv.setText((Spanned)value, TextView.BufferType.SPANNABLE);
					setTextColor(tv);
				} else if(value instanceof String) {
					tv.setText((String) value);
					setTextColor(tv);
				}
			}
			else if (value instanceof DivColor) { 
				DivColor divColor = (DivColor)value;
				view.setBackgroundColor(divColor.getColorCode());
			}
			
		}

		return layout;
	}
	/**
	 * Only the title and info views are recoloured; other text views keep their colour.
	 */
	private void setTextColor(TextView tv){
		int id = tv.getId();
		if(id == R.id.title) {
			tv.setTextColor(TITLE_TEXT_COLOR);
		}
		if (id == R.id.info){
			tv.setTextColor(DETAIL_TEXT_COLOR);
		}
	}
	  
	/**
	 * Builds a new drawable per checkbox, with both icons tinted CHECKBOX_COLOR; states match in
	 * the order added and the first match wins, so the checked state always picks the filled icon
	 * whatever the focus.
	 */
	private StateListDrawable createDrawable()
	{
		Drawable checked = ContextCompat.getDrawable(activity, R.drawable.ic_check_box_black_48dp);
		checked.setColorFilter(CHECKBOX_COLOR, PorterDuff.Mode.SRC_ATOP);
		Drawable unchecked = ContextCompat.getDrawable(activity, R.drawable.ic_check_box_outline_blank_black_48dp);
		unchecked.setColorFilter(CHECKBOX_COLOR, PorterDuff.Mode.SRC_ATOP);
		int[][] states = new int[][]{
			    new int[]{ android.R.attr.state_checked, android.R.attr.state_focused}, // checked focused
			    new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, // unchecked focused
			    new int[]{ android.R.attr.state_checked,-android.R.attr.state_focused}, // checked unfocused
			    new int[]{-android.R.attr.state_checked,-android.R.attr.state_focused}, // unchecked unfocused
			};
		
        StateListDrawable sld = new StateListDrawable();
        sld.addState(states[0], checked);
        sld.addState(states[1], unchecked);
        sld.addState(states[2], checked);
        sld.addState(states[3], unchecked);
        return sld;
	}
}
