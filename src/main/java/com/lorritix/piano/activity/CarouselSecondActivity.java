/*
 * Lists carousel entries fetched through RequestManager for the "ID" and "mediaQuery" intent
 * extras, with a loading dialog shown until the answer arrives. Each onResume issues a new
 * request. onSuccess rebuilds the item list from the JSON "data" array into CarouselItem objects
 * and sets a new FavoriteListAdapter. onError shows a toast and an empty list. The activity is its
 * own ResponseListener, so both callbacks rely on the fields set in onCreate.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.adapter.FavoriteListAdapter;
import com.lorritix.piano.bean.CarouselItem;
import com.lorritix.piano.dialog.CarouselLoader;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.net.RequestManager;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarouselSecondActivity extends Activity implements ResponseListener {


	Context context;
	
	/**
	 * Handed to each adapter created here and cleared at the start of every response, so repeated
	 * resumes do not stack results.
	 */
	ArrayList items = new ArrayList();

	private ListView listView;

	private FavoriteListAdapter adapter;

	private CarouselLoader carouselLoader;


	private RequestManager requestManager;

	private String id;

	private String title;

	private String mediaType;

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_carouseltwo);

		context = this; 


		id = getIntent().getStringExtra("ID");

		title = getIntent().getStringExtra("Title");

		// Chooses the parsing branch in onSuccess; only "1" and "2" fill any fields.
		mediaType = getIntent().getStringExtra("mediaQuery");

		ImageButton closeButton = (ImageButton) findViewById(R.id.close);

		TextView titles = (TextView) findViewById(R.id.title);

		titles.setText(title);

		listView = (ListView) findViewById(R.id.listView1);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		carouselLoader = new CarouselLoader();

		closeButton.setOnClickListener(new CarouselSecondCloseListener(this));

		requestManager = new RequestManager();

		requestManager.setListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Runs on every resume, including the first one after onCreate, so returning to the
			// page fetches the list again.
			requestManager.request(id, mediaType);


		} catch (FileNotFoundException e) {
			// The exception is only printed, and the loading dialog below is still shown.
			e.printStackTrace();
		}
		carouselLoader.showLoading(context);
	}

	@Override
	public void onSuccess(Object tag, JSONObject obj) {

		items.clear();
		try {
			// A state of "0" leads to reading the data array; any other state shows the server's
			// "message" as a long toast.
			if (obj.getString("state").equals("0")) {

				JSONArray arr = obj.getJSONArray("data");

				for (int i = 0; i < arr.length(); i++) {

					JSONObject dataObj = arr.getJSONObject(i);

					CarouselItem item = new CarouselItem();

					// Both media types read the same 21 keys; a missing key throws JSONException
					// and stops the loop partway.
					if (mediaType.equals("1")) {

						item.setUploadDate(dataObj.getString("UploadDate"));

						item.setUserAvatar(dataObj.getString("UserAvatar"));

						item.setTeacherName(dataObj.getString("TeacherName"));

						item.setBookName(dataObj.getString("BookName"));

						item.setRecordName(dataObj.getString("RecordName"));

						item.setStaffId(dataObj.getString("StaffID"));

						item.setAccountId(dataObj.getString("AccountID"));

						item.setRecordId(dataObj.getString("RecordID"));

						item.setPraiseCount(dataObj.getString("PraiseCount"));

						item.setComment(dataObj.getString("Comment"));

						item.setOrganization(dataObj.getString("Organization"));

						item.setUnitPrice(dataObj.getString("UnitPrice"));

						item.setStaffName(dataObj.getString("StaffName"));

						item.setMarkResult(dataObj.getString("MarkResult"));

						item.setStatus(dataObj.getString("Status"));

						item.setBookId(dataObj.getString("BookID"));

						item.setCategory(dataObj.getString("Category"));

						item.setFileType(dataObj.getString("FileType"));

						item.setAccountName(dataObj.getString("AccountName"));

						item.setRecordUrl(dataObj.getString("RecordUrl"));

						item.setCommentCount(dataObj.getString("CommentCount"));

					} else if (mediaType.equals("2")) {
						item.setUploadDate(dataObj.getString("UploadDate"));

						item.setUserAvatar(dataObj.getString("UserAvatar"));

						item.setTeacherName(dataObj.getString("TeacherName"));

						item.setBookName(dataObj.getString("BookName"));

						item.setRecordName(dataObj.getString("RecordName"));

						item.setStaffId(dataObj.getString("StaffID"));

						item.setAccountId(dataObj.getString("AccountID"));

						item.setRecordId(dataObj.getString("RecordID"));

						item.setPraiseCount(dataObj.getString("PraiseCount"));

						item.setComment(dataObj.getString("Comment"));

						item.setOrganization(dataObj.getString("Organization"));

						item.setUnitPrice(dataObj.getString("UnitPrice"));

						item.setStaffName(dataObj.getString("StaffName"));

						item.setMarkResult(dataObj.getString("MarkResult"));

						item.setStatus(dataObj.getString("Status"));

						item.setBookId(dataObj.getString("BookID"));

						item.setCategory(dataObj.getString("Category"));

						item.setFileType(dataObj.getString("FileType"));

						item.setAccountName(dataObj.getString("AccountName"));

						item.setRecordUrl(dataObj.getString("RecordUrl"));

						item.setCommentCount(dataObj.getString("CommentCount"));
					}
					// For any mediaType other than "1" or "2", the item is added with no fields
					// set.
					items.add(item);
				}

				// A new adapter and click listener are set only after the whole array has parsed.
				adapter = new FavoriteListAdapter(context,
						items, 0, 2);

				// A cache color hint of 0 makes the list's scrolling cache transparent.
				listView.setCacheColorHint(0);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new CarouselItemClickListener(this));
			} else {
				Toast.makeText(context, obj.getString("message").toString(),
						Toast.LENGTH_LONG).show();
			}
			// The loading dialog and progress bar are hidden on both the success path and the JSON
			// error path.
			carouselLoader.hideLoading();

			progressBar.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
			carouselLoader.hideLoading();

			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Object tag, int status) {
		// After a long toast, the adapter is replaced by one over the now empty list so that stale
		// entries disappear.
		Toast.makeText(context, "网络不正常", Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.GONE);
		carouselLoader.hideLoading();
		items.clear();
		adapter = new FavoriteListAdapter(context,
				items, 0, 2);
		listView.setAdapter(adapter);
	}

}
