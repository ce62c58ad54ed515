/*
 * An app-exit screen: it fetches two lists of app entries (name, package, icon) from remote
 * endpoints and shows them, with buttons to quit, go back to MainActivity or rate this app.
 * onCreate checks connectivity and then starts two AsyncTasks. Each task runs a POST and parses
 * the JSON into a "first" list, leaving out this app's own package. It then builds a randomized
 * "final" list: the whole "you like" list reshuffled, or at most six trending entries. Each task
 * then posts message 0 or 1 to a Handler, which binds that final list to a ListView or an
 * ExpandedGridView through an ArrayAdapter. Tapping a row asks for confirmation and then opens
 * that package's store page.
 */
package spicy.grapes.parallel.space.studio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spicy.grapes.parallel.space.studio.R;
import spicy.grapes.parallel.space.studio.Utils.ExpandedGridView;
import spicy.grapes.parallel.space.studio.Utils.Light_Item.AllLinkData;

@SuppressLint("NewApi")
public class Light_Treding_Activity extends Activity {
	TextView yes_exit, cancel_exit, rate_exit;
	ExpandedGridView treding_gridView_exit;
	ListView you_listView_exit;
	Context activityContext;
	/**
	 * serverstring holds the raw response body and is shared by both fetch methods, so each fetch
	 * reads whatever body was stored last.
	 */
	String serverstring,appPkg_name,App_pakage_name;
	String you_allapplink="http://www.app-catalog.example/AppStudio/AppExit/allexit.php";
	String treding_link="http://www.app-catalog.example/AppStudio/TrendingExit/trendingexit.php";
	/**
	 * The "first" lists collect every parsed entry in server order; the "final" lists are rebuilt
	 * by the tasks in random order and are the ones given to the adapters.
	 */
	ArrayList<AllLinkData> you_firstarrary_data_exit=new ArrayList<AllLinkData>();
	ArrayList<AllLinkData> you_finalarrary_data_exit=new ArrayList<AllLinkData>();
	ArrayList<AllLinkData> treding_link_first_arrary_data=new ArrayList<AllLinkData>();
	ArrayList<AllLinkData> treding_link_final_arrary_data=new ArrayList<AllLinkData>();
	/**
	 * These record the indices already drawn during a random pick, so no entry is chosen twice.
	 */
	ArrayList<Integer> awesome_randomArrary;
	ArrayList<Integer> randomnumber;
	/**
	 * Created while the activity is being constructed, so it is bound to the main thread's looper;
	 * the background tasks post here so that view changes happen on the UI thread.
	 */
	private Handler handle_link_exit =new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message 0 means the "you like" task finished; an empty list leaves the ListView
				// without an adapter.
				case 0:
					if (you_finalarrary_data_exit.size()> 0)
					{
						you_watchLink(you_finalarrary_data_exit);
					}
					break;

				case 1:
					if (treding_link_final_arrary_data.size()> 0)
					{
						treding_watchLink(treding_link_final_arrary_data);
					}
					break;

				// Message 99, which the tasks send when they throw, lands here and is ignored.
				default:
					break;
			}
		}
	};
	/**
	 * Runs on the AsyncTask worker thread: it POSTs this app's package name, parses the "data"
	 * array and appends every entry whose package differs from this app's to
	 * you_firstarrary_data_exit.
	 */
	private void getYouLikeData()
	{
		if (!you_allapplink.equals(""))
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Replaces the StrictMode policy of the calling thread with one that permits
			// everything, so the network call below is not flagged on this thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(you_allapplink);
			try
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("packagename", activityContext.getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				httpPost.setEntity(entity);
				// Network failures are swallowed here, so parsing goes ahead on whatever
				// serverstring already holds.
				try
				{
					HttpResponse response = httpClient.execute(httpPost);
					serverstring = EntityUtils.toString(response.getEntity());
				}
				catch (Exception e)
				{
				}
				// Connections are released before parsing, because only the string body is needed
				// from here on.
				httpClient.getConnectionManager().shutdown();
				// A body without a root object or a "data" array throws JSONException, which the
				// outer catch swallows. An element missing AppName, PkgName or AppIcon ends the
				// loop at that point and keeps the entries added before it.
				JSONObject jsonrootobject = new JSONObject(serverstring);
				JSONArray jsonArray = jsonrootobject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsondataobject = jsonArray.getJSONObject(i);
					String appname = jsondataobject.getString("AppName");
					String pkgname = jsondataobject.getString("PkgName");
					String appicon = jsondataobject.getString("AppIcon");
					appPkg_name=getApplicationContext().getPackageName().trim();
					// Entries for this app's own package are skipped, so the exit screen never
					// offers the running app.
					if(!pkgname.equals(appPkg_name))
					{
						AllLinkData link=new AllLinkData();
						link.setAppName(appname);
						link.setPkgName(pkgname);
						link.setAppIcon(appicon);
						you_firstarrary_data_exit.add(link);
						// Called after each addition with the same growing list, so AllLinkData
						// ends up referencing the complete list.
						AllLinkData.setAllLinkData(you_firstarrary_data_exit);
					}
				}
			}
			catch(JSONException e)
			{
			}
			catch (IOException e)
			{
			}
		}
	}
	/**
	 * The trending counterpart of getYouLikeData: the same POST and parsing against treding_link,
	 * filling treding_link_first_arrary_data and handing it to AllLinkData.setLinkData. It has no
	 * empty-URL check and does not change StrictMode.
	 */
	private void getTredingData()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(treding_link);
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename", activityContext.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try
			{
				HttpResponse response = httpClient.execute(httpPost);
				serverstring = EntityUtils.toString(response.getEntity());
			}
			catch (Exception e)
			{
				// Nothing fetched: the "you like" response still held here is not trending data.
				serverstring = null;
			}
			httpClient.getConnectionManager().shutdown();
			Log.i("Response : ", serverstring);
			JSONObject jsonrootobject = new JSONObject(serverstring);
			JSONArray jsonArray = jsonrootobject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsondataobject = jsonArray.getJSONObject(i);
				String appname = jsondataobject.getString("AppName");
				String pkgname = jsondataobject.getString("PkgName");
				String appicon = jsondataobject.getString("AppIcon");
				App_pakage_name=getApplicationContext().getPackageName().trim();
				if(!pkgname.equals(App_pakage_name))
				{
					AllLinkData adData = new AllLinkData();
					adData.setAppName(appname);
					adData.setPkgName(pkgname);
					adData.setAppIcon(appicon);
					treding_link_first_arrary_data.add(adData);
					AllLinkData.setLinkData(treding_link_first_arrary_data);
				}
			}
			// After a successful parse this leaves directly; the catch blocks below only absorb
			// parse and encoding errors.
			return;
		}
		catch (JSONException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.treding_activity);
		// Kept so that adapters and click handlers can start activities from this Activity
		// instance.
		activityContext=this;
		yes_exit = (TextView) findViewById(R.id.btnYes);
		cancel_exit = (TextView) findViewById(R.id.btnNo);
		rate_exit = (TextView) findViewById(R.id.btnRate);
		yes_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Yes" moves the task to the background and then kills this app's process
				// outright instead of only finishing the activity.
				moveTaskToBack(true);
				int id = android.os.Process.myPid();
				android.os.Process.killProcess(id);
				System.exit(0);
				finish();
			}
		});
		cancel_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "No" returns to MainActivity and finishes this screen, so it is not left on the
				// back stack.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		rate_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tries the market: scheme first; if no activity handles it, the
				// ActivityNotFoundException falls back to the web store URL for the same package.
				Uri ratenow = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent rate_now = new Intent(Intent.ACTION_VIEW,ratenow);
				try
				{
					startActivity(rate_now);
				} catch (ActivityNotFoundException anf)
				{
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName())));
				}
			}
		});
		// Both fetches start only when isOnline passes; otherwise an alert is shown and both lists
		// stay empty.
		if (isOnline())
		{
			YouLikeDataFetch myLink = new YouLikeDataFetch();
			myLink.execute();
			TredingDataFetch treding=new TredingDataFetch();
			treding.execute();
		}
		else
		{
			String mess = "Please Connect Internet !!!!";
			dialog_message(mess);
		}
	}
	/**
	 * Finds the ListView and attaches a fresh ListViewAdapter over the given list; each call
	 * replaces the previous adapter.
	 */
	private void you_watchLink(ArrayList<AllLinkData> link)
	{
		int i = 0;
		// With i at 0 this holds for any list size, so the adapter is always set; the Handler
		// already skips empty lists.
		if (i <= link.size())
		{
			you_listView_exit = (ListView) findViewById(R.id.nice_list);
			ListViewAdapter adapter = new ListViewAdapter(this, R.layout.youlike_list_appstore, link);
			you_listView_exit.setAdapter(adapter);
		}
	}
	/**
	 * The grid counterpart of you_watchLink, using the trending row layout and expanding the grid
	 * after the adapter is set.
	 */
	private void treding_watchLink(ArrayList<AllLinkData> link)
	{
		int i = 0;
		if (i <= link.size())
		{
			treding_gridView_exit = (ExpandedGridView) findViewById(R.id.treding_gridlist);
			GridViewAdapter adapters = new GridViewAdapter(this, R.layout.treding_list_appstore,link);
			treding_gridView_exit.setAdapter(adapters);
			treding_gridView_exit.setExpanded(true);
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself as connecting or
	 * connected, available and connected; a null active network gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
		{
			return true;
		}
		return false;
	}
	/**
	 * Shows a non-cancelable alert, so only its OK button dismisses it.
	 */
	public void dialog_message(String msg) {
		final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}});
		alertDialog.show();
	}
	/**
	 * Its pre- and post-execute hooks only call super; every result is delivered through
	 * handle_link_exit and never through onPostExecute.
	 */
	private class YouLikeDataFetch extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				getYouLikeData();
				if (you_firstarrary_data_exit.size()> 0)
				{
					Random random=new Random();
					// A new list is assigned instead of clearing the old one, so the main thread
					// keeps the earlier list until message 0 arrives.
					you_finalarrary_data_exit=new ArrayList<AllLinkData>(you_firstarrary_data_exit.size());
					awesome_randomArrary=new ArrayList<Integer>(you_firstarrary_data_exit.size());
					// shuffle all entries by drawing distinct random indices
					for(int j=0;j<you_firstarrary_data_exit.size();)
					{
						// Rejection sampling: with 3 entries, draws of 1, 1, 0, 2 skip the
						// repeated 1 and give the order [1, 0, 2]; the loop ends once every index
						// has been drawn.
						int onerandomnumber=random.nextInt(you_firstarrary_data_exit.size());
						if(awesome_randomArrary.contains(onerandomnumber))
						{
							continue;
						}
						else
						{
							awesome_randomArrary.add(onerandomnumber);
							AllLinkData value=you_firstarrary_data_exit.get(onerandomnumber);
							you_finalarrary_data_exit.add(value);
							j++;
						}
					}

				}
				// Sent even when nothing was fetched; the Handler then checks the list size.
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(0));
			}
			catch( Exception e)
			{
				// Any exception here, including one raised during parsing that getYouLikeData does
				// not catch, is reported as message 99.
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
			}
			return null;
		}
	}
	private class TredingDataFetch extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				getTredingData();
				if (treding_link_first_arrary_data.size()> 0)
				{
					Random getanyrandum=new Random();
					treding_link_final_arrary_data=new ArrayList<AllLinkData>(6);
					randomnumber=new ArrayList<Integer>(6);
					// pick up to six distinct random entries
					int count = Math.min(6, treding_link_first_arrary_data.size());
					// count is capped by the list size so that the distinct-index loop can end:
					// with 4 entries all 4 are shown in random order; with 10 entries, 6 of them.
					for(int i=0;i<count;)
					{
						int one_randomno=getanyrandum.nextInt(treding_link_first_arrary_data.size());
						if(randomnumber.contains(one_randomno))
						{
							continue;
						}
						else
						{
							randomnumber.add(one_randomno);
							AllLinkData value=treding_link_first_arrary_data.get(one_randomno);
							treding_link_final_arrary_data.add(value);
							i++;
						}
					}
				}
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(1));
			}
			catch( Exception e)
			{
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	/**
	 * ArrayAdapter for the trending grid: each cell shows an icon and a name, and tapping the cell
	 * asks before opening that app's store page.
	 */
	private class GridViewAdapter extends ArrayAdapter<AllLinkData>
	{
		Context context;
		ArrayList<AllLinkData> exit_data=new ArrayList<AllLinkData>();
		int ResourceId_layout;
		public GridViewAdapter(Context mcontext,int layoutId,ArrayList<AllLinkData> data)
		{
			super(mcontext,layoutId,data);
			this.ResourceId_layout=layoutId;
			this.context=mcontext;
			this.exit_data=data;
		}
		@Override
		public View getView(final int position, View row, ViewGroup parent)
		{
			// A recycled row already carries its holder in the tag, so the views are looked up
			// only when a new row is inflated.
			View view = row;
			if (view == null)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				view = inflater.inflate(ResourceId_layout, parent, false);
				// The holder goes into the activity-level RecordHolder field, which is overwritten
				// on each getView call before it is used.
				RecordHolder = new RecordHolder();
				RecordHolder.treding_appicon = (ImageView) view.findViewById(R.id.treding_imglogo);
				RecordHolder.treding_appName = (TextView) view.findViewById(R.id.treding_txtname);
				RecordHolder.treding_lay= (LinearLayout) view.findViewById(R.id.treding_lay);
				view.setTag(RecordHolder);
			}
			else
			{
				RecordHolder = (RecordHolder) view.getTag();
			}
			AllLinkData data = exit_data.get(position);
			// Glide loads the icon URL from the entry into this row's ImageView, bound to the
			// activity's lifecycle.
			Glide.with(Light_Treding_Activity.this).load(data.getAppIcon()).into(RecordHolder.treding_appicon);
			RecordHolder.treding_appName.setText(data.getAppName());
			// position is final and captured, so the dialog reads the entry for the row as it was
			// bound, even after the view is recycled.
			RecordHolder.treding_lay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					new AlertDialog.Builder(Light_Treding_Activity.this,R.style.CustomDialogTheme).setTitle(exit_data.get(position).getAppName()).setMessage("Do you want to open "+exit_data.get(position).getAppName()+" in Google Play Store?").setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try
							{
								// Same fallback as the rate button: the market: scheme first, then
								// the web URL if no store app handles it.
								activityContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ exit_data.get(position).getPkgName())));
							}
							catch(ActivityNotFoundException e)
							{
								activityContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ exit_data.get(position).getPkgName())));
								dialog.dismiss();
							}
						}
					}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			});
			return view;
		}
	}
	/**
	 * View holder that caches one grid cell's icon, name and clickable container.
	 */
	static class RecordHolder
	{
		ImageView treding_appicon;
		TextView treding_appName;
		LinearLayout treding_lay;
	}
	RecordHolder RecordHolder;
	/**
	 * ArrayAdapter for the "you like" list; it works like GridViewAdapter but uses the youlike row
	 * views and the YouLike_RecordHolder field.
	 */
	private class ListViewAdapter extends ArrayAdapter<AllLinkData>
	{
		Context youlikecontext;
		ArrayList<AllLinkData> youlike_exit_data=new ArrayList<AllLinkData>();
		int youlike_ResourceId_layout;
		public ListViewAdapter(Context mcontext,int layoutId,ArrayList<AllLinkData> data)
		{
			super(mcontext,layoutId,data);
			this.youlike_ResourceId_layout=layoutId;
			this.youlikecontext=mcontext;
			this.youlike_exit_data=data;
		}
		@Override
		public View getView(final int position, View row, ViewGroup parent)
		{
			View view = row;
			if (view == null)
			{
				LayoutInflater inflater = ((Activity) youlikecontext).getLayoutInflater();
				view = inflater.inflate(youlike_ResourceId_layout, parent, false);
				YouLike_RecordHolder = new YouLike_RecordHolder();
				YouLike_RecordHolder.youlike_appicon = (ImageView) view.findViewById(R.id.youlike_imglogo);
				YouLike_RecordHolder.youlike_appName = (TextView) view.findViewById(R.id.youlike_txtname);
				YouLike_RecordHolder.youlike_install = (Button) view.findViewById(R.id.youlike_install);
				YouLike_RecordHolder.youlike_lay = (RelativeLayout) view.findViewById(R.id.youlike_lay);
				view.setTag(YouLike_RecordHolder);
			}
			else
			{
				YouLike_RecordHolder = (YouLike_RecordHolder) view.getTag();
			}
			AllLinkData data = youlike_exit_data.get(position);
			Glide.with(Light_Treding_Activity.this).load(data.getAppIcon()).into(YouLike_RecordHolder.youlike_appicon);
			YouLike_RecordHolder.youlike_appName.setText(data.getAppName());
			YouLike_RecordHolder.youlike_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
					new AlertDialog.Builder(Light_Treding_Activity.this,R.style.CustomDialogTheme).setTitle(youlike_exit_data.get(position).getAppName()).setMessage("Do you want to open "+youlike_exit_data.get(position).getAppName()+" in Google Play Store?").setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try
							{
								activityContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ youlike_exit_data.get(position).getPkgName())));
							} catch(ActivityNotFoundException e)
							{
								activityContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ youlike_exit_data.get(position).getPkgName())));
								dialog.dismiss();
							}
						}
					}).setNegativeButton("No",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}
			});
			return view;
		}
	}
	/**
	 * View holder for one "you like" row, including the install button view found during
	 * inflation.
	 */
	static class YouLike_RecordHolder
	{
		ImageView youlike_appicon;
		TextView youlike_appName;
		Button youlike_install;
		RelativeLayout youlike_lay;
	}
	YouLike_RecordHolder YouLike_RecordHolder;
	/**
	 * Back behaves like the "Yes" button: after the default handling, the task goes to the
	 * background and the process is killed.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		moveTaskToBack(true);
		int id = android.os.Process.myPid();
		android.os.Process.killProcess(id);
		System.exit(0);
		finish();
	}
}
