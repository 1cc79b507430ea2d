/*
 * Builds the square tab: a list with a banner header, three titled sections and a footer of
 * shortcut links. onCreate issues a config request. onResume requests square and plaza data and
 * logs a page statistic, all through one shared handler. buildData turns squareData and tipsData
 * into map rows for SquareAdapter and refreshes the header. The header and footer are inflated
 * once per view, keyed on gallery being null. onDestroyView clears gallery and both adapters so
 * that a new view rebuilds them.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.AdviceFeedbackActivity;
import com.lorritix.piano.activity.map.StudyMapActivity;
import com.lorritix.piano.adapter.GalleryAdapter;
import com.lorritix.piano.adapter.SquareAdapter;
import com.lorritix.piano.app.AdRouter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dialog.AuthDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.LoadingDialog;
import com.lorritix.piano.model.AnchorItem;
import com.lorritix.piano.model.Comment3;
import com.lorritix.piano.model.RecommendActivity;
import com.lorritix.piano.model.SquareData;
import com.lorritix.piano.request.AdClickRequest;
import com.lorritix.piano.request.ConfigRequest2;
import com.lorritix.piano.request.PlazaRequest;
import com.lorritix.piano.request.SquareDataRequest;
import com.lorritix.piano.request.StatisticsRequest;
import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSquareFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private RelativeLayout htmlLayout;
	LinearLayout tipsLayout;
	Gallery gallery;
	private LinearLayout dotLayout;
	private ListView listView;
	SquareAdapter listAdapter;
	GalleryAdapter galleryAdapter;
	SquareData squareData;
	/**
	 * tipsData holds the tip banner's fields under the keys "OpenWith", "Content", "ExtendParam",
	 * "Title" and "ID".
	 */
	HashMap<String, String> tipsData;
	TextView squareMessage;
	private ImageView messageCloseButton;
	LoadingDialog progressDialog;
	
	private ImageView joinTanbaView;
	private TextView commentListView, practiceListView, starListView, teachListView;
	private TextView adviceView;
	private TextView findTeacherView;
	private TextView findStoreView;
	
	private ImageLoader joinTanbaMapLoader;
	private ImageLoader activityMapLoader;
	
	Context context;
	/**
	 * resumed is true between onResume and onPause and false otherwise.
	 */
	boolean resumed = true;
	
	/**
	 * The carousel thread is started at most once per fragment instance, because nothing here sets
	 * it back to null.
	 */
	private Thread carouselThread;
	String searchText = "";
	private final int requestCode = 1001;
	static boolean firstVisit = true;

	/**
	 * The handler is shared by every request this fragment sends.
	 */
	Handler handler = new NewSquareHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		RequestManager glideManager = Glide.with(this);
		activityMapLoader = new ImageLoader(glideManager);
		activityMapLoader.setPlaceholder(R.drawable.square_activity_map);
		joinTanbaMapLoader = new ImageLoader(glideManager);
		joinTanbaMapLoader.setPlaceholder(R.drawable.square_jointanba_map);
		// The config request is sent once per fragment instance, before any view exists, asking
		// page 1 with size 10 and type "3".
		new ConfigRequest2(context, handler).load(1, 10, "3");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_square, null);
		// The list view must be found first, because buildData's addHeader attaches the header and
		// footer to it.
		findListView();
		buildData();
		// bindClicks depends on the footer views that addHeader, through addFooter, has just
		// created.
		bindClicks();
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		// The request flag is true only while no square data has arrived yet; later resumes pass
		// false.
		if (squareData == null) {
			new SquareDataRequest(context, handler).load(true);
		} else {
			new SquareDataRequest(context, handler).load(false);
		}
		// Every resume logs a "PlazaIndex" statistic and refreshes the plaza data.
		new StatisticsRequest().log("", "", "PlazaIndex");
		new PlazaRequest(handler).load();
		resumed = true;
		super.onResume();
		MobclickAgent.onPageStart("SquareFragment");
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment");
	}

	
	
	private void findListView() {
		listView = (ListView) rootView.findViewById(R.id.listView);		
	}
	
	/**
	 * The rows carry an itemViewType: 0 for a section title, 1 for an anchor, 2 for a group of
	 * comments and 3 for an activity. The order is the live title, the teachers, the picks title,
	 * the comment groups, the activities title and then the activities. With no squareData, only
	 * the three title rows are built.
	 */
	final void buildData() {
		addHeader();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		Map<String, Object> item = new HashMap<String, Object>();
		item.put("itemData", "直播");
		//0 title 1 anchor 2 comment 3 activity
		item.put("itemViewType", 0);
		data.add(item);
		
		if (squareData != null) {
			if (squareData.teachers != null) {
				for (int i = 0; i < squareData.teachers.size(); i++) {
					AnchorItem anchor = squareData.teachers.get(i);
					item = new HashMap<String, Object>();
					item.put("itemData", anchor);
					item.put("itemViewType", 1);
					data.add(item);
				}
			}
		}
		
		item = new HashMap<String, Object>();
		item.put("itemData", "精选作品");
		item.put("itemViewType", 0);
		data.add(item);

		if (squareData != null) {
			if (squareData.comments != null) {
				// Comments are packed three per row under keys numbered by their overall position.
				// For example, five comments give one row with itemData1 to itemData3 and a second
				// row with itemData4 and itemData5.
				for (int i = 0; i < squareData.comments.size(); i = i + 3) {
					item = new HashMap<String, Object>();

					if (squareData.comments.size() > i) {
						Comment3 content = squareData.comments.get(i);
						item.put("itemData" + (i + 1), content);
					}
					if (squareData.comments.size() > i + 1) {
						Comment3 content = squareData.comments.get(i + 1);
						item.put("itemData" + (i + 2), content);
					}
					if (squareData.comments.size() > i + 2) {
						Comment3 content = squareData.comments.get(i + 2);
						item.put("itemData" + (i + 3), content);
					}
					item.put("itemViewType", 2);
					data.add(item);
				}
			}
		}

		item = new HashMap<String, Object>();
		item.put("itemData", "推荐活动");
		item.put("itemViewType", 0);
		data.add(item);

		if (squareData != null) {
			if (squareData.activities != null) {
				for (int i = 0; i < squareData.activities.size(); i++) {
					RecommendActivity content = squareData.activities
							.get(i);
					item = new HashMap<String, Object>();
					item.put("itemData", content);
					item.put("itemViewType", 3);
					data.add(item);
				}
			}
		}

		// The adapter is created once per view and reused after that. It is given this fragment,
		// so its rows can route clicks to onClick.
		if (listAdapter == null) {
			listAdapter = new SquareAdapter(context, data, activityMapLoader, this);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(data);
			listAdapter.notifyDataSetChanged();
		}
		if (squareData != null) {
			if (squareData.advertise != null) {
				joinTanbaMapLoader.display(squareData.advertise.imageUrl, joinTanbaView);
			}
		}

		// The tip is hidden when there is no tipsData or when OpenWith is empty or the literal
		// string "null".
		if(null == tipsData || "".equals(tipsData.get("OpenWith"))
				|| "null".equals(tipsData.get("OpenWith"))) {
			tipsLayout.setVisibility(View.GONE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
			squareMessage.setText(tipsData.get("Content"));
		}
	}
	
	private void bindClicks() {
		tipsLayout.setOnClickListener(this);
		messageCloseButton.setOnClickListener(this);

		commentListView.setOnClickListener(this);
		practiceListView.setOnClickListener(this);
		starListView.setOnClickListener(this);
		teachListView.setOnClickListener(this);
		adviceView.setOnClickListener(this);
		joinTanbaView.setOnClickListener(this);
		findTeacherView.setOnClickListener(this);
		findStoreView.setOnClickListener(this);
	}
	
	private void addHeader() {
		// gallery is null only before the first build of each view, so the header and footer are
		// added to the list once per view.
		if (gallery == null) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.view_item_square_head, null);
			htmlLayout = (RelativeLayout) v.findViewById(R.id.htmlLayout);
			tipsLayout = (LinearLayout) v.findViewById(R.id.tipsLayout);
			squareMessage = (TextView) v.findViewById(R.id.squareMessage);
			messageCloseButton = (ImageView) v.findViewById(R.id.squareMessageClose);
			gallery = (Gallery) v.findViewById(R.id.gallery1);
			dotLayout = (LinearLayout) v.findViewById(R.id.ll_dot);
			listView.addHeaderView(v);
			addFooter();
		}
		if (squareData != null) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// The carousel only starts with two or more banners; a single banner stays still.
			if (squareData.banners != null && squareData.banners.size() > 1) {
                if (carouselThread == null) {
					carouselThread = new Thread(new CarouselRunnable(this));
					carouselThread.start();
				}
			}
			// The dot views are reused by position, and new ones are added with an 8-pixel left
			// margin. The first dot is checked and the rest are unchecked. Example: four existing
			// dots with three banners leave dots 0 to 2 visible and hide dot 3.
			if(squareData.banners != null && squareData.banners.size() > 1) {
                int i = 0;
                for (i = 0; i < squareData.banners.size(); i++) {
                    ImageView imageView = null;
                    if (dotLayout.getChildCount() > i) {
                        imageView = (ImageView) dotLayout.getChildAt(i);
                    }
                    if (imageView == null) {
                        imageView = new ImageView(context);
                        p.leftMargin = 8;
						dotLayout.addView(imageView, p);
                    }else{
                        imageView.setVisibility(View.VISIBLE);
                    }
                    if (i == 0) {
                        imageView
                                .setBackgroundResource(R.drawable.online_head_point_checked);
                    } else {
                        imageView
                                .setBackgroundResource(R.drawable.online_head_point_unchecked);
                    }
                }
                for (; i < dotLayout.getChildCount(); i++) {
                    //hide the unused dots
                    ImageView imageView = null;
                    if (dotLayout.getChildCount() > i) {
                        imageView = (ImageView) dotLayout.getChildAt(i);
                    }
                    if(imageView!=null){
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
			// Only an empty banner list hides the gallery and dots; a null list leaves them
			// visible.
			if(squareData.banners != null && squareData.banners.size() == 0) {
				gallery.setVisibility(View.GONE);
				dotLayout.setVisibility(View.GONE);
			}else{
				gallery.setVisibility(View.VISIBLE);
				dotLayout.setVisibility(View.VISIBLE);
			}
			gallery.setSoundEffectsEnabled(false);
			if (galleryAdapter == null) {
	            galleryAdapter = new GalleryAdapter(context,
	                    squareData.banners, dotLayout);
	            gallery.setAdapter(galleryAdapter);
	            gallery.setOnItemClickListener(new GalleryItemClickListener(this));
	            // The starting selection is 300 times the banner count, so 3 banners give position
	            // 900, which is a multiple of the count.
	            if (squareData.banners != null && squareData.banners.size() > 1) {
	                gallery.setSelection(squareData.banners.size() * 300);
	            }
	        } else {
	            // The adapter is notified only when updateData reports a change.
	            if(galleryAdapter.updateData(squareData.banners)) {
                    galleryAdapter.notifyDataSetChanged();
                }
	        }
		}
	}

	/**
	 * The views found here are the ones bindClicks wires to onClick, so this must run before
	 * bindClicks.
	 */
	public void addFooter() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_item_other, null);
		joinTanbaView = (ImageView) v.findViewById(R.id.joinTanba);

		commentListView = (TextView) v.findViewById(R.id.commentList);
		practiceListView = (TextView) v.findViewById(R.id.practiceList);
		starListView = (TextView) v.findViewById(R.id.starList);
		teachListView = (TextView) v.findViewById(R.id.teachList);	
		adviceView = (TextView) v.findViewById(R.id.tv_advice);
		findTeacherView = (TextView) v.findViewById(R.id.findTecher);
		findStoreView = (TextView) v.findViewById(R.id.findStore);
		listView.addFooterView(v);
	}

	@Override
	public void onClick(View arg0) {
		// One Intent is shared by all the cases below; each case that uses it sets its own target.
		Intent myIntent = new Intent();
		switch (arg0.getId()) {
		case R.id.tipsLayout:
			// The tip is opened only under the same OpenWith condition that buildData uses to show
			// it.
			if(null == tipsData || "".equals(tipsData.get("OpenWith"))
					|| "null".equals(tipsData.get("OpenWith"))) {
				return;
			}
			String openWidth = tipsData.get("OpenWith");
			String extendParam = tipsData.get("ExtendParam");
			String title = tipsData.get("Title");
			AdRouter.getInstance(context).open("", openWidth, extendParam, title);
			new AdClickRequest().report(tipsData.get("ID"));
			tipsLayout.setVisibility(View.GONE);
			// Clearing tipsData after the click makes the next buildData keep the tip hidden.
			tipsData = null;
			break;
		case R.id.squareMessageClose:
			// Closing only hides the layout; tipsData is kept, so the next buildData shows the tip
			// again.
			tipsLayout.setVisibility(View.GONE);
			break;
		// These three ids are not bound in bindClicks; their clicks come through SquareAdapter,
		// which holds this fragment.
		case R.id.LiveMore:
			openLiveList();
			break;
		case R.id.handPickMore:
			scrollToTop();
			break;
		case R.id.actionMore:
			openActivityList();
			break;
		case R.id.commentList:
			myIntent.setClass(context, RankActivity.class);
			// The "index" extra selects one of four RankActivity pages, from 0 to 3 in the order
			// of the cases.
			myIntent.putExtra("index", 0);
			this.startActivity(myIntent);
			break;
		case R.id.practiceList:
			myIntent.setClass(context, RankActivity.class);
			myIntent.putExtra("index", 1);
			this.startActivity(myIntent);
			break;
		case R.id.starList:
			myIntent.setClass(context, RankActivity.class);
			myIntent.putExtra("index", 2);
			this.startActivity(myIntent);
			break;
		case R.id.teachList:
			myIntent.setClass(context, RankActivity.class);
			myIntent.putExtra("index", 3);
			this.startActivity(myIntent);
			break;
		case R.id.findTecher:
			myIntent.setClass(context, StudyMapActivity.class);
			// isTeacher is passed as the string "true" or "false", not as a boolean.
			myIntent.putExtra("isTeacher", "true");
			startActivity(myIntent);
			break;
		case R.id.findStore:
			myIntent.setClass(context, StudyMapActivity.class);
			myIntent.putExtra("isTeacher", "false");
			startActivity(myIntent);
			break;
		case R.id.joinTanba:
			MobclickAgent.onEvent(context, "Append");
			// A user who is not logged in gets the login dialog, and a user of type "1" is told to
			// bind an account. Any other user has the ad statistic logged, when advertise data
			// exists, and then sees the AuthDialog.
			if (PianoApp.isLoggedIn()) {
				if (UserSession.getInstance().getUserType().equals("1")) {
					Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (squareData != null) {
						if (squareData.advertise != null) {
							new StatisticsRequest().log(
									squareData.advertise.adId,
									squareData.advertise.adType, "AppAdvertise2");
						}
					}
					new AuthDialog(context).show();
			}
			} else {
				new LoginDialog(context).show();
			}
			break;
		case R.id.tv_advice:
			myIntent.setClass(context, AdviceFeedbackActivity.class);
			startActivity(myIntent);		
			break;
		}
	}

	public void openLiveList() {
		Intent intent = new Intent();
		new StatisticsRequest().log("", "", "RoomList1More");
		intent.setClass(context, LiveShowListActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * The host must be FindActivity, and pager position 1 is the "queryby" 1 tab that it adds
	 * second.
	 */
	public void scrollToTop() {
		((FindActivity)getActivity()).viewPager.scrollToPosition(1);
	}

	public void openActivityList() {
		Intent intent = new Intent();
		intent.setClass(context, ActivityListActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		// The dialog is cancelled so it does not outlive the view that showed it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// Clearing gallery makes the next onCreateView inflate a fresh header and footer. Clearing
		// the adapters makes it build new ones for the new views.
		gallery = null;
		galleryAdapter = null;
		listAdapter = null;
		super.onDestroyView();
	}
}
