/*
 * Supplies a spinner's rows from an array of HistoryItem. Each drop-down row shows the item's
 * title, its location label and a thumbnail loaded by Glide. The closed spinner shows a fixed
 * layout that is only recolored and never reflects the selected position. Both methods inflate a
 * new row on every call and ignore convertView.
 */
package edu.illinois.ugl.minrva.wayfinder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class SpinnerAdapter extends ArrayAdapter<HistoryItem>{

	private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
	private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
	private final int SPINNER_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.SPINNER_TEXT_COLOR);
	
	/**
	 * The same array handed to the superclass, read by position in getDropDownView.
	 */
	private HistoryItem[] his;
	private Context context;
	
	public SpinnerAdapter(Context context, int textViewResourceId, HistoryItem[] objects){
		super(context, textViewResourceId, objects);
		
		this.context = context;
		this.his = objects;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		
		View row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_open, parent, false);
		
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(his[position].title);
		title.setTextColor(TITLE_TEXT_COLOR);
		TextView loc = (TextView) row.findViewById(R.id.loc);
		loc.setText(his[position].location.label);
		loc.setTextColor(DETAIL_TEXT_COLOR);
		ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);

		// The stub drawable shows while loading and also when the load fails; fitCenter scales the
		// image to fit inside the view.
		Glide.with(context)
				.load(his[position].thumbnail)
				.placeholder(R.drawable.stub)
				.error(R.drawable.stub)
				.fitCenter()
				.into(iv);
		
		return row;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// The position is not used, so every closed-spinner view looks the same whatever item is
		// selected.
		View row = LayoutInflater.from(context).inflate(R.layout.wayfinder_spinner_closed, parent, false);
		
		TextView defaultRow = (TextView) row.findViewById(R.id.defaultRow);
		defaultRow.setTextColor(SPINNER_TEXT_COLOR);
		
		return row;
		
	}
}
