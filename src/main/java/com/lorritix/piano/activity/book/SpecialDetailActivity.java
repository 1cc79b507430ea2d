/*
 * Shows an album, with its id taken from the intent extra "ID", a title from "titleString", and a
 * header image above a book list. Each onResume reads books from BookDao for the current user,
 * uses the first book's imageUrl for the header, and starts a SpecialLoader for the album that
 * reports through handler, a SpecialDetailHandler. The scroll callbacks switch adapter.isBusy so
 * rows can hold off work during a fling. adapter must therefore be assigned before the list is
 * scrolled.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.BookListAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.BookDao;
import com.lorritix.piano.model.BookList;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.request.SpecialLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地书库专辑，教室查看
 */
public class SpecialDetailActivity extends MyBaseActivity implements
		View.OnClickListener,AbsListView.OnScrollListener {
	Context context;

	private ImageButton backButton;
	private TextView titleView;
	
	ListView specialListView;
	ImageView headImage;
	BookListAdapter adapter;
	private String pianoKey;
	
	public BookList musicCatalog;
	ImageLoader imageLoader;
	
	private String specialId,titleText="";
	
	List<MusicScore> books=new ArrayList<MusicScore>();
	
	private boolean isScrolling=false;
	private boolean atTop=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_special_detail);
		specialId=getIntent().getStringExtra("ID");//专辑id
		titleText=getIntent().getStringExtra("titleString");
		// The user id is read once at creation and used for every later query.
		pianoKey=PianoApp.userId;
		imageLoader=new ImageLoader(Glide.with(this));
		imageLoader.setPlaceholder(R.drawable.online_headimg_bg);
		initView();
		
		setupContent();
	}

	@Override
	public void initView() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		titleView= (TextView) this.findViewById(R.id.title);
		specialListView=(ListView) this.findViewById(R.id.specialListView);
		LinearLayout ll=new LinearLayout(context);
		View headview=LayoutInflater.from(this).inflate(R.layout.online_headl_bmg_item, null);
		headImage=(ImageView) headview.findViewById(R.id.imageView);
		ll.addView(headview);
		specialListView.addHeaderView(ll);
	}

	private void setupContent(){
		// A null or empty title leaves the title view as the layout set it.
		if(titleText != null && !"".equals(titleText)){
			titleView.setText(titleText);
		}
		
		imageLoader.clear();
		specialListView.setOnScrollListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		BookListAdapter.isEditMode=false;
		BookDao bookDao = new BookDao();
		// Re-queried on each resume, so the header follows changes made on other screens.
		books = bookDao.queryBooks(pianoKey,2,"");
		bookDao.close();
		// Loading is asynchronous. Results are handled by handler, not by the code below.
		new SpecialLoader(context,handler).load(specialId);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// With no books, the header image keeps its current visibility.
		if(books!=null && books.size()>0){
			// The header is hidden only when the first book's url is null or exactly one space.
			if(books.get(0).imageUrl!=null && !" ".equals(books.get(0).imageUrl)){
				headImage.setVisibility(View.VISIBLE);
				imageLoader.display(books.get(0).imageUrl, headImage);
			}else{
				headImage.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	Handler handler = new SpecialDetailHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// When scrolling stops, the busy flag is cleared and the rows are redrawn, so rows
			// skipped during a fling are filled in.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScrolling = false;
				adapter.isBusy = false;
				adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// A touch scroll right after a fling also clears busy and redraws.
				if(isScrolling){
					adapter.isBusy = false;
					adapter.notifyDataSetChanged();
					isScrolling = false;
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				isScrolling = true;
				// busy is set only when neither the first nor the last row is visible. A fling
				// that leaves row 0 on screen keeps busy false.
				if (view.getFirstVisiblePosition() != 0 && view.getLastVisiblePosition() != view.getCount() - 1) {
					adapter.isBusy = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header row, so atTop is true while the header is showing.
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
	}
	

}
