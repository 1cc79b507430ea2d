/*
 * Shows details for the current score: a header holding a Gallery of score images with a row of
 * dots that marks the selected image, above a list filled by StaveAdapter. The score comes from
 * PrefsUtil.getCurrentScore and is the first entry in the gallery list. The list items are read
 * from local data by AssetExtractor.queryComments inside initView. Each onResume starts a
 * SpectrumLoader whose results come back through handler, a SpectrumDetailsHandler. onResume and
 * onPause pair the analytics page calls and turn the orientation listener on and off.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.GalleryAdapter;
import com.lorritix.piano.adapter.StaveAdapter;
import com.lorritix.piano.data.AssetExtractor;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.model.CollectionItem;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.request.SpectrumLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲谱相册详情
 */
public class SongSpectrumDetailsActivity extends MyBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	Context context;

	private ImageButton backButton;

	private View headView;
	private LinearLayout pointGroup;
	private Gallery turnsGallery;
	TextView spectrumNumView;
	ListView staveListView;
	StaveAdapter staveAdapter;
	private ImageLoader imageLoader;
	private List<MusicScore> spectrumList;
	private GalleryAdapter galleryAdapter;
	private OrientationListener orientationListener;

	private SpectrumLoader spectrumLoader;

	List<CollectionItem> comments;
	private int currentPosition = 0;

	MusicScore spectrum;
	private UserSession dataSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_local_stave);
		orientationListener = new OrientationListener(context);
		if (spectrumList == null) {
			spectrumList = new ArrayList<MusicScore>();
		}
		if (comments == null) {
			comments = new ArrayList<CollectionItem>();
		}
		spectrum = (MusicScore) PrefsUtil.getCurrentScore();
		// The score is added before initView runs, so the dot loop there sees one entry.
		spectrumList.add(spectrum);
		if (imageLoader == null) {
			imageLoader = new ImageLoader(Glide.with(this));
		}
		dataSource = UserSession.getInstance();
		initView();
		// Must follow initView, which replaces comments with the queried list. The adapter gets
		// that list, not the empty one made above.
		staveAdapter = new StaveAdapter(context, comments);
		staveListView.setAdapter(staveAdapter);
		
		backButton.setOnClickListener(this);
		turnsGallery.setOnItemSelectedListener(this);
		if (galleryAdapter == null) {
			galleryAdapter = new GalleryAdapter(context, spectrumList,
					imageLoader);
			turnsGallery.setAdapter(galleryAdapter);
		} else {
			galleryAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		spectrumLoader=new SpectrumLoader(context,handler);
		// The last argument to load is true when no items are held yet and false otherwise. For
		// example, if the local query returned nothing, the first resume passes true.
		if (comments != null && comments.size() > 0) {
			spectrumLoader.load(spectrum.bookId, dataSource.getUserId(),dataSource.getToken(), false);
		} else {
			spectrumLoader.load(spectrum.bookId, dataSource.getUserId(),dataSource.getToken(), true);
		}
		if (staveAdapter != null) {
			// Leaves edit mode on every return to the screen and redraws the rows.
			staveAdapter.isEditMode = false;
			staveAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onPageStart("SongSpectrumDetails");
		MobclickAgent.onResume(this);
		// Orientation changes are only followed while the screen is resumed. onPause and onDestroy
		// disable the listener.
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SongSpectrumDetails");
		MobclickAgent.onPause(this);
		orientationListener.disable();
	}
	
	@Override
	protected void onDestroy() {
		orientationListener.disable();
		super.onDestroy();
	}

	/**
	 * Field initialisers run during construction, so handler already exists when onResume passes
	 * it to SpectrumLoader.
	 */
	private Handler handler = new SpectrumDetailsHandler(this);
	

	@Override
	public void initView() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		TextView titleView = (TextView) this.findViewById(R.id.bookName);
		titleView.setText(getResources().getString(
				R.string.song_spectrum_details));

		// The header is inflated without a parent and then wrapped in ll, which becomes the list
		// header.
		headView = LayoutInflater.from(context).inflate(
				R.layout.song_spectrum_details_head, null);
		spectrumNumView = (TextView) headView
				.findViewById(R.id.song_spectrum_num);
		turnsGallery = (Gallery) headView
				.findViewById(R.id.song_spectrum_take_turns_bitm);
		pointGroup = (LinearLayout) headView.findViewById(R.id.ll_point_group);
		// 向point_group中添加引导点
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.addView(headView, lp1);
		// Drops old dots so their count matches spectrumList.
		pointGroup.removeAllViews();
		// One dot per gallery item. Each dot is 15x15
		// px, with a 10 px left margin on all but the first.
		for (int i = 0; i < spectrumList.size(); i++) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.point_bg);
			// 设置不可用
			view.setEnabled(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			if (i != 0) {
				lp.leftMargin = 10;
			}
			view.setLayoutParams(lp);
			pointGroup.addView(view);
		}
		// Starts with the first dot lit. With the single score added in onCreate, this gives one
		// 15x15 dot with no margin.
		this.currentPosition = 0;
		pointGroup.getChildAt(currentPosition).setEnabled(true);
		
		staveListView=(ListView) this.findViewById(R.id.staveListView);
		// The header is added here, before onCreate calls setAdapter, which older Android versions
		// require.
		staveListView.addHeaderView(ll);
		AssetExtractor extractor = new AssetExtractor();
		// Replaces the empty list from onCreate. The extractor is closed right after the query.
		comments = extractor.queryComments(spectrum.fileType, "1",
				spectrum.bookId,"");
		extractor.close();
	}
	
	public void setPortrait() {
		// Locks the screen to normal portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public void setLandscape() {
		// Requests upside-down portrait, not landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

	}

	// 根据传感器角度切换屏幕方向
	class OrientationListener extends OrientationEventListener {
		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int sensorRotation) {
			// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, for example when the device lies
			// flat, and is ignored. From 10 to 350 degrees the inner test reduces to 170 < r <
			// 190, so 180 gives upside-down portrait and 90 changes nothing. Readings of 0–9 and
			// 351–359 give normal portrait.
			if (sensorRotation != -1) {
				if (sensorRotation <= 350 && sensorRotation >= 10) {
					if ((sensorRotation <= 80 || sensorRotation >= 100)
							&& (sensorRotation > 170 && sensorRotation < 190)) {
						SongSpectrumDetailsActivity.this.setLandscape();
					}
				} else {
					SongSpectrumDetailsActivity.this.setPortrait();
				}
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg, View arg1, int arg2,
			long arg3) {
		// 第3个参数，就是当前选中项的index
		pointGroup.getChildAt(arg2).setEnabled(true);
		pointGroup.getChildAt(currentPosition).setEnabled(false);
		this.currentPosition = arg2;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click closes the screen.
		this.finish();
	}

}
