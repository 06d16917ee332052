/*
 * Array adapter that shows history items in a spinner. The closed face shows title and thumbnail,
 * and each dropdown row also shows the item's location label. Both views inflate a new row on
 * every call and hand the thumbnail URL to Glide, which shows the stub drawable while loading and
 * when loading fails.
 */
package edu.illinois.ugl.minrva.question_board.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class SpinnerAdapter extends ArrayAdapter<HistoryItem> {
	
	private Context context;
	/**
	 * The same array is given to the superclass, so a spinner position indexes it directly.
	 */
	private HistoryItem[] his;

	public SpinnerAdapter(Context context, int textViewResourceId, HistoryItem[] his) {
		super(context, textViewResourceId, his);
		this.context = context;
		this.his = his;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		View row;
		// convertView is not reused; a fresh row is inflated from the open layout each time.
		row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_open, parent, false);
		
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(his[position].title);
		
		TextView loc = (TextView) row.findViewById(R.id.loc);
		loc.setText(his[position].location.label);
		
		ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
    	Glide.with(context)
			 .load(his[position].thumbnail)
			 .placeholder(R.drawable.stub)
			 .error(R.drawable.stub)
			 .fitCenter()
			 .into(iv);
		
		return row;
	}
	
	/**
	 * Builds the closed spinner face from the closed layout, with only title and thumbnail and no
	 * location line.
	 */
	public View getView(int position, View convertView, ViewGroup parent){

		View row;
		row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_closed, parent, false);
		
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(his[position].title);
		
		ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
    	Glide.with(context)
			 .load(his[position].thumbnail)
			 .placeholder(R.drawable.stub)
			 .error(R.drawable.stub)
			 .fitCenter()
			 .into(iv);
		
		return row;
		
	}

}
