/*
 * Online score library screen: a list of all or hot scores under a header that holds an advert
 * gallery and two tab buttons. Data arrives asynchronously through the handler, an
 * OnlineBookHandler given this fragment, which is passed to StaveRequest, AllBooksRequest and
 * HotBooksRequest alike. bookLoader.load("3") fetches gallery content, and updateGallery rebuilds
 * the gallery from galleryBanners. onHiddenChanged and the tab clicks issue list requests, passing
 * true while the matching BookList is still null. Lifecycle callbacks toggle the static
 * StatusPoller.enabled flag and the visible field.
 */
package com.lorritix.piano.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorritix.piano.adapter.AdvertiseGalleryAdapter;
import com.lorritix.piano.adapter.BookListAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.entity.AdvertiseInfo;
import com.lorritix.piano.entity.BookList;
import com.lorritix.piano.entity.MusicScore;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.request.AllBooksRequest;
import com.lorritix.piano.request.HotBooksRequest;
import com.lorritix.piano.request.StaveRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.StatusPoller;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线曲库
 */
public class OnlineBookFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener{
	
	Context context;
	private View contentView;
	private View headerView;
	ListView bookListView;
	BookListAdapter bookAdapter;
	private Button allButton;
	private Button hotButton;
	
	private ImageView allDivider;
	private ImageView hotDivider;
	
	private LinearLayout dotLayout;
	
	Gallery gallery;
	private AdvertiseGalleryAdapter galleryAdapter;
	private Thread autoScrollThread;
	private RelativeLayout galleryLayout;
	private ImageLoader imageLoader;
	private StaveRequest bookLoader;
	private String category;
	MusicScore currentBook;
	public boolean loaded = false;
	private boolean atTop = false; // 列表第一项在顶部
	private boolean pending = false;
	private final int rRequestCode=1001;
	private ResponseListener rListener;
	/**
	 * Set true on resume or when shown, and false on pause or when hidden.
	 */
	boolean visible=true;

	/**
	* 构造函数 设置回调函数
	* */
	public OnlineBookFragment() {
		super();
		rListener = new OnlineBookResponseListener(this);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		// The StaveRequest is built only once and kept when the view is recreated, but the load is
		// repeated every time the view is created.
		if (bookLoader == null) {
			bookLoader = new StaveRequest(handler, context);
		}
		
		bookLoader.load("3");
		
		category = PianoApp.userId;
		
		contentView = inflater.inflate(R.layout.fragment_online_book, null);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.book_online_header, null);
		// Must follow both inflations: it looks up the list in contentView and the buttons in
		// headerView, then attaches the header to the list.
		initHeaderViews();
		
		bookListView.setOnScrollListener(this);
		
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.online_headimg_bg);
		
		// Static flag shared with StatusPoller; onDestroy turns it off again.
		StatusPoller.enabled = true;
		
		return contentView;
	}

	public void initHeaderViews() {
		galleryLayout = (RelativeLayout) headerView
				.findViewById(R.id.online_head_gallery);
		pageLayout = (RelativeLayout) headerView
				.findViewById(R.id.viewPageLayout);
		bookListView = (ListView) contentView.findViewById(R.id.bookListView);

		allButton = (Button) headerView.findViewById(R.id.btn_all);
		hotButton = (Button) headerView.findViewById(R.id.btn_hot);

		allDivider = (ImageView) headerView.findViewById(R.id.divideline_all);
		hotDivider = (ImageView) headerView.findViewById(R.id.divideline_hot);

		bookListView.addHeaderView(headerView);

		allButton.setOnClickListener(this);
		hotButton.setOnClickListener(this);
		
	}


	RelativeLayout pageLayout;

	/**
	 * 更新广告画廊
	 */
	final void updateGallery() {
		// The gallery view and dot row are inflated once into galleryLayout and reused on later
		// updates.
		if (galleryBanners != null) {
			if (gallery == null) {
				View gView = LayoutInflater.from(context).inflate(
						R.layout.gallery, null);

				gallery = (Gallery) gView.findViewById(R.id.gallery1);
				dotLayout = (LinearLayout) gView.findViewById(R.id.ll_dot);

				galleryLayout.addView(gView);

			}

			// One params object is shared by every new dot, giving each an 8-pixel left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Dots and auto-scrolling are set up only for two or more banners; with a single
			// banner no dots are added or updated.
			if (galleryBanners.size() > 1) {

				// Reuses existing dot views by index and creates only the missing ones, so
				// repeated updates don't duplicate dots; the first dot is drawn checked and the
				// rest unchecked.
				for (int i = 0; i < galleryBanners.size(); i++) {
					ImageView pointIcon = null;
					if (dotLayout.getChildCount() > i) {// 点容器之前已初始化过点
						pointIcon = (ImageView) dotLayout.getChildAt(i);
						
					}
					if (pointIcon == null) {
						pointIcon = new ImageView(context);
						

						params.leftMargin = 8;

						dotLayout.addView(pointIcon, params);
					} else {
						pointIcon.setVisibility(View.VISIBLE);
					}
					

					if (i == 0) {
						pointIcon
								.setBackgroundResource(R.drawable.online_head_point_checked);
					} else {
						pointIcon
								.setBackgroundResource(R.drawable.online_head_point_unchecked);
					}
				}

				// Hides dots left over from an earlier, longer banner list; going from five
				// banners to three hides dots 3 and 4.
				for (int i = galleryBanners.size(); i < dotLayout
						.getChildCount(); i++) {
					ImageView pointIcon = null;
					if (dotLayout.getChildCount() > i) {// 点容器之前已初始化过点
						pointIcon = (ImageView) dotLayout.getChildAt(i);
					}
					if (pointIcon != null)
						pointIcon.setVisibility(View.GONE);
				}

				// The auto-scroll thread is started at most once per fragment instance and is
				// given this fragment.
				if (autoScrollThread == null) {
					autoScrollThread = new Thread(new GalleryAutoScrollTask(this));
					autoScrollThread.start();
				}
			}

			if (galleryBanners.size() == 0) {
				gallery.setVisibility(View.GONE);
				dotLayout.setVisibility(View.GONE);
			} else {
				gallery.setVisibility(View.VISIBLE);
				dotLayout.setVisibility(View.VISIBLE);
			}
			gallery.setSoundEffectsEnabled(false);

			// The adapter is created on the first update, together with the dot row; later updates
			// hand the new banners to updateData and redraw only when it returns true.
			if (galleryAdapter == null) {
				galleryAdapter = new AdvertiseGalleryAdapter(context,
						galleryBanners, dotLayout);

				gallery.setAdapter(galleryAdapter);

				if (galleryBanners.size() > 1) {
					// Starts far from position zero at a multiple of the banner count, for example
					// 900 for three banners.
					gallery.setSelection(galleryBanners.size() * 300);
				}
			} else {
				if (galleryAdapter.updateData(galleryBanners)) {
					galleryAdapter.notifyDataSetChanged();
				}
			}
			// A new click listener bound to this fragment is set on every update.
			gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		}
	}

	ArrayList<AdvertiseInfo> galleryBanners = new ArrayList<AdvertiseInfo>();

	Handler handler = new OnlineBookHandler(this);

	@Override
	public void onResume() {
		
		StatusPoller.enabled = true;
		
		visible=true;
		
		if(bookAdapter != null){
			// editMode is a static field of BookListAdapter, so this takes every adapter of that
			// class out of edit mode before the list is redrawn.
			BookListAdapter.editMode = false;
			bookAdapter.notifyDataSetChanged();
		}
		
		super.onResume();
		
	}
	

	@Override
	public void onPause() {
		super.onPause();
		visible = false;
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden ){
			
			MobclickAgent.onPageStart("OnlineBookFragment");
			MobclickAgent.onResume(context);
			
			visible=true;
			
			
			// Both lists are requested as page 1 with up to 1000 items; the last argument is true
			// only while no BookList has been stored for that list yet.
			if(allBooks == null){
				new AllBooksRequest(context, handler).request("piano", 1, 1000, true);
				
			}else{
				new AllBooksRequest(context, handler).request("piano", 1, 1000, false);
			}
			
			if(hotBooks == null){
				new HotBooksRequest(context, handler).request("piano", 1, 1000, true);
				
			}else{
				new HotBooksRequest(context, handler).request("piano", 1, 1000, false);
			}
			
			// Gallery content is fetched again each time the fragment is shown.
			bookLoader.load("3");
		}else{
			MobclickAgent.onPageEnd("OnlineBookFragment"); 
			MobclickAgent.onPause(context);
			
			visible=false;
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		
		// Clears the shared poller flag that onCreateView and onResume set.
		StatusPoller.enabled = false;
		
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// atTop records whether the first row, the header, is at the top of the list; nothing else
		// happens when it changes.
		if (firstVisibleItem == 0) {
			if (!atTop) {
			}

			atTop = true;
		} else {
			
			atTop = false;
		}
	}

	/**
	 * Active tab: true after the all button is tapped, false after the hot button.
	 */
	boolean allSelected = true;

	public BookList hotBooks;
	public BookList allBooks;

	/** 全部曲谱 */
	List<MusicScore> allItems = new ArrayList<MusicScore>();
	/** 最热曲谱 */
	List<MusicScore> hotItems = new ArrayList<MusicScore>();
	@Override
	public void onClick(View v) {
		// Each tab click restyles the buttons and dividers, requests that tab's list again and, if
		// the adapter exists, shows that tab's cached items at once.
		switch (v.getId()) {

		case R.id.btn_all:
			allSelected = true;
			allButton.setTextColor(getResources().getColor(R.color.jacinth));
			hotButton.setTextColor(getResources().getColor(R.color.thin_gray1));
			allDivider.setVisibility(View.VISIBLE);
			hotDivider.setVisibility(View.INVISIBLE);

			if(allBooks == null){
				new AllBooksRequest(context, handler).request("piano", 1, 1000, true);
			}else{
				new AllBooksRequest(context, handler).request("piano", 1, 1000, false);
			}
			
			// Skipped while bookAdapter is still null; otherwise the cached allItems replace the
			// adapter's data right away.
			if(bookAdapter != null){
				bookAdapter.setBooks(allItems);
				bookAdapter.notifyDataSetChanged();
			}
			
			break;
			
		case R.id.btn_hot:

			allSelected = false;
			hotButton.setTextColor(getResources().getColor(R.color.jacinth));
			allButton.setTextColor(getResources().getColor(R.color.thin_gray1));
			allDivider.setVisibility(View.INVISIBLE);
			hotDivider.setVisibility(View.VISIBLE);
			
			if(hotBooks == null){
				new HotBooksRequest(context, handler).request("piano", 1, 1000, true);
			}else{
				new HotBooksRequest(context, handler).request("piano", 1, 1000, false);
			}
			
			if(bookAdapter != null){
				bookAdapter.setBooks(hotItems);
				bookAdapter.notifyDataSetChanged();
			}
			
			break;
			
		default:
			break;
		}
	}

}
