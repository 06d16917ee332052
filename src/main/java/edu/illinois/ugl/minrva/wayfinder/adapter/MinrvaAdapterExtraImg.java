/*
 * Binds a list of ListItem rows to views, building each row from a layout resource named by the
 * row's id. getView reuses or inflates that layout, then walks the row's ItemView entries and
 * hands each id/value pair to customizeView, which finds the child view by id and fills it
 * according to its type. Image views get a URL and format, split out of one string, and passed to
 * DetailedImageLoader. Text views get String or Spanned text plus a theme color. Other views with
 * DivColor data get a background color.
 */
package edu.illinois.ugl.minrva.wayfinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.cache.DetailedImageLoader;

import java.util.ArrayList;

public class MinrvaAdapterExtraImg extends BaseAdapter {

	private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
	private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
	
    private Activity activity;
    private ArrayList<ListItem> data;
    private LayoutInflater inflater;
    private DetailedImageLoader imageLoader;

    public MinrvaAdapterExtraImg(Activity a, ArrayList<ListItem> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new DetailedImageLoader(activity);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position).data;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Returning false makes the list ask isEnabled for each position, so rows can be turned off
     * one by one through ListItem.enabled.
     */
    public boolean areAllItemsEnabled(){
    	return false;
    }
    
    public boolean isEnabled(int position){
    	return data.get(position).enabled;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItemViewData = data.get(position);
        
        View listItemView = getListItemView(listItemViewData.id, convertView);
        for (ItemView itemViewData: listItemViewData) {
            int itemId = itemViewData.getId();
            Object itemData = itemViewData.getValue();
            customizeView(itemId,itemData,listItemView);
        }

        return listItemView;
    }
    
    private void customizeView(int id, Object data, View rootView){
    	
    	View view = rootView.findViewById(id);
    	
    	if(view instanceof ImageView){
    		ImageView iv = (ImageView)view;
    		
    		// Image data holds the url and the format, separated by "~~~~~~~"
    		String urlFormat = (String)data;
    		
    		// The string must contain the seven-tilde separator, or indexOf returns -1 and
    		// substring throws; for example "a.jpg~~~~~~~full" gives url "a.jpg" and format
    		// "full".
    		int endUrl = urlFormat.indexOf("~~~~~~~");
    		String url = urlFormat.substring(0, endUrl);
    		String format = urlFormat.substring(endUrl + "~~~~~~~".length(), urlFormat.length());
    		Log.d("",url+" <- url format ->"+format);
    		imageLoader.DisplayImage(url, iv, format);
        	
        }else if(view instanceof TextView){
        	TextView tv = (TextView)view;
        	
        	// Data that is neither String nor Spanned leaves the view's text and color unchanged.
        	if(data instanceof String){
        		tv.setText((String)data);
        		setTextColor(tv);
        	}else if(data instanceof Spanned){
        		tv.setText((Spanned)data, BufferType.SPANNABLE);
        		setTextColor(tv);
        	}
        	
        }else if(data instanceof DivColor){
        	DivColor divColor = (DivColor)data;
        	view.setBackgroundColor(divColor.getColorCode());
        }
    	
    	
    }

    private View getListItemView(int id, View convertView) {
        // A recycled view is reused only when its own id equals the layout resource id; otherwise
        // the layout is inflated fresh with no parent.
        boolean shouldInflate = convertView == null || convertView.getId() != id;
        return shouldInflate ? inflater.inflate(id, null) : convertView;
    }
    
    private void setTextColor(TextView tv){
    	int id = tv.getId();
    	
    	// Text views other than title and info keep whatever color they already had.
    	if(id==R.id.title){
    		tv.setTextColor(TITLE_TEXT_COLOR);
    	}if(id==R.id.info){
    		tv.setTextColor(DETAIL_TEXT_COLOR);
    	}
    }
}
