package edu.illinois.ugl.minrva.reserves;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.requests.models.Option;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The picker ReservesActivity opens for courses (request code 0), departments (1) or instructors
 * (2). It lists the options the "uri" extra answers for the account and the current selections,
 * and returns the picked name and value in the c, d or i extras, the other extras passed back as
 * they came.
 */
public class Spinner extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private Option[] options = new Option[0];
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserves_spinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		ListView lv = (ListView) findViewById(R.id.reserves_options);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		MinrvaApp.applyActivityTheme(getResources().getString(R.string.reserves_title), this);
		new DownloadOptions().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String prefix = "cdi".charAt(Integer.parseInt(getIntent().getStringExtra("requestcode"))) + "";
		Intent result = new Intent().putExtras(getIntent());
		result.putExtra(prefix + "name", options[position].getName());
		result.putExtra(prefix + "value", options[position].getValue());
		setResult(RESULT_OK, result);
		finish();
	}

	private class DownloadOptions extends AsyncTask<Void, Void, Option[]> {

		@Override
		protected Option[] doInBackground(Void... params) {
			Intent in = getIntent();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			try {
				pairs.add(new BasicNameValuePair("username", URLEncoder.encode(in.getStringExtra("username"), "UTF-8")));
				pairs.add(new BasicNameValuePair("password", URLEncoder.encode(in.getStringExtra("password"), "UTF-8")));
				pairs.add(new BasicNameValuePair("course", URLEncoder.encode(in.getStringExtra("cvalue"), "UTF-8")));
				pairs.add(new BasicNameValuePair("dept", URLEncoder.encode(in.getStringExtra("dvalue"), "UTF-8")));
				pairs.add(new BasicNameValuePair("inst", URLEncoder.encode(in.getStringExtra("ivalue"), "UTF-8")));
			} catch (Exception e) {
				return null;
			}
			return HTTP.downloadObjects(pairs, in.getStringExtra("uri"), Option[].class);
		}

		@Override
		protected void onPostExecute(Option[] result) {
			if (result == null) {
				Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
				return;
			}
			options = result;
			for (Option option : result)
				names.add(option.getName());
			adapter.notifyDataSetChanged();
		}
	}
}
