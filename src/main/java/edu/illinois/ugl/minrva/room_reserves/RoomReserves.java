package edu.illinois.ugl.minrva.room_reserves;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.core.adapter.MinrvaAdapter;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.room_reserves.models.Room;

import java.util.ArrayList;

/**
 * Lists the study rooms of the current location with today's free and booked times.
 */
public class RoomReserves extends AppCompatActivity {

	private ArrayList<ListItem> lis = new ArrayList<ListItem>();
	private MinrvaAdapter ma;
	private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_reserves_main);
		ma = new MinrvaAdapter(this, lis);
		ListView lv = (ListView) findViewById(R.id.room_reserves_list);
		lv.setAdapter(ma);
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.room_reserves_title), this);
		new DownloadRooms().execute();
	}

	private void bindData(Room[] rooms) {
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ListItem li = new ListItem(room, R.layout.room_reserves_li, false);
			li.add(new ItemView(room.getName(), R.id.title));
			li.add(new ItemView("Free: " + times(room.getFree()), R.id.time_available));
			li.add(new ItemView("Booked: " + times(room.getBooked()), R.id.time_reserved));
			lis.add(li);
			if (i != rooms.length - 1) {
				ListItem divider = new ListItem(null, R.layout.reserves_div, false);
				divider.add(new ItemView(new DivColor(BORDER_COLOR), R.id.div));
				lis.add(divider);
			}
		}
	}

	private static String times(String[] times) {
		return times.length == 0 ? "none" : TextUtils.join(", ", times);
	}

	private class DownloadRooms extends AsyncTask<Void, Void, Room[]> {

		@Override
		protected Room[] doInBackground(Void... params) {
			return HTTP.downloadObjects(getString(R.string.room_reserves_list) + MinrvaApp.loc.code, Room[].class);
		}

		@Override
		protected void onPostExecute(Room[] rooms) {
			if (rooms == null) {
				Toast.makeText(RoomReserves.this, "Network Not Available", Toast.LENGTH_LONG).show();
				return;
			}
			bindData(rooms);
			ma.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help_menu, menu);
		MinrvaApp.applyMenuOptionsTheme(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_bar_help)
			return super.onOptionsItemSelected(item);
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("help_uri", getString(R.string.room_reserves_help));
		startActivity(intent);
		return true;
	}
}
