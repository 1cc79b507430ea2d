/*
 * Shows a single list of live rooms followed by paged playback records, and opens the right screen
 * when an entry is chosen. initView registers this activity as the callback view of each service
 * and then requests every live room in one call. The live-list callback, whether success or error,
 * chains the first playback request, and each playback result is merged behind the stored live
 * rooms. Scrolling near the end requests the next playback page, with playbackLoading keeping one
 * such request in flight. The activity also implements both enter-service interfaces: it shows a
 * progress dialog and forwards to the injected services, whose callbacks open the chosen screen.
 */
package com.lorritix.pianostave.activity.live;

import android.widget.AbsListView;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.live.LiveListAdapter;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.iview.live.ILiveEnterView;
import com.lorritix.pianostave.iview.live.ILiveListView;
import com.lorritix.pianostave.iview.live.IPlayBackListView;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.service.live.LiveListService;
import com.lorritix.pianostave.service.live.LivePlaybackService;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveEnterRoomServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveListServiceImpl;
import com.lorritix.pianostave.service.live.impl.LivePlaybackServiceImpl;
import com.lorritix.pianostave.service.log.AddLogService;
import com.lorritix.pianostave.service.log.impl.AddLogServiceImpl;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 直播列表
 */
@EActivity(R.layout.activity_liveshow_list)
public class LiveShowListActivity extends BaseActivity implements AbsListView.OnScrollListener,ILiveListView,IPlayBackListView,LiveEnterService,ILiveEnterView,LiveEndEnterReplayService,ILiveEnterReplayView{
    @ViewById(R.id.LiveList)
	ListView listView;
    @Bean(LiveListServiceImpl.class)
    LiveListService liveListService;
    @Bean(LivePlaybackServiceImpl.class)
 	LivePlaybackService livePlaybackService;
    @Bean(LiveEnterRoomServiceImpl.class)
	LiveEnterService liveEnterService;
    @Bean(LiveEnterReplayServiceImpl.class)
	LiveEndEnterReplayService liveEndEnterReplayService;
	@Bean(AddLogServiceImpl.class)
	AddLogService addLogService ;

    /**
     * Adapter is created once on the first refresh and reused afterwards.
     */
    private LiveListAdapter adapter;
    /**
     * Live rooms from the most recent live-list result; stays null if that request failed.
     */
    private List<LiveShowInfo> liveList;
    /**
     * Backing list for the adapter: live rooms first, then playback records in page order. After
     * creation it is only cleared and appended, never reassigned.
     */
    private List<LiveShowInfo> liveShowInfos;
 	/**
 	 * Last playback page received; callbacks overwrite it with the server's current page index.
 	 */
 	private int  pageindex=1;
 	private int pagesize=10;
 	/**
 	 * The playback page count (allPageCount).
 	 */
 	int pageCount=0;
	@AfterViews
	public void initView() {
		// Each service gets this activity as its callback view before any request is sent.
		liveListService.init(this);
		livePlaybackService.init(this);
		liveEndEnterReplayService.init(this);
		liveEnterService.init(this);
		// Live rooms come in one request of up to 1000 items; only playback is paged.
		liveListService.liveList(1,1000);
        listView.setOnScrollListener(this);
		super.initView();
	}

	@UiThread
	public void liveEnterReplaySuccess(JSONObject jsonObject) {
		cancelLoadDataProgressDialog();
		// Replay id and image fall back to "0" when missing, and the whole response goes to the
		// replay screen as a string.
		JSONObject dataJsonObject=TypeUtils.getJsonObject(jsonObject,"Data");
			LiveReplayActivity_.intent(this).roomId(TypeUtils.getJsonString(dataJsonObject,"ReplayId","0")).
					roomImage(TypeUtils.getJsonString(dataJsonObject,"InnerImage","0")).returnJsonObjectStr(jsonObject.toString()).
					start();
	}
	@UiThread
	public void liveEnterReplayError(String mess) {
		cancelLoadDataProgressDialog();
		alertMessage(mess);
	}

	@UiThread
	public void liveEnterSuccess(JSONObject jsonObject) {
		cancelOperatingProgressDialog();
		JSONObject dataJsonObject=TypeUtils.getJsonObject(jsonObject,"Data");
		JSONObject RoomData=TypeUtils.getJsonObject(dataJsonObject,"RoomData");
		JSONObject HostData=TypeUtils.getJsonObject(dataJsonObject,"HostInfo");
		JSONObject CourseData=TypeUtils.getJsonObject(dataJsonObject,"CourseData");
		String videoStatus=TypeUtils.getJsonString(RoomData,"VideoStatus","0");
	    // A course not bought goes to the not-bought screen, as from the square. Otherwise C or E
	    // goes to the end screen, L goes to the live screen. Any other status, including a
	    // missing one (default "0"), goes to the wait screen.
	    if(!TypeUtils.getJsonBoolean(CourseData,"IsBuy",false)){
			LiveNotBuyActivity_.intent(this)
					.roomSubject(TypeUtils.getJsonString(CourseData,"RoomSubject",""))
					.roomImage(TypeUtils.getJsonString(CourseData,"RoomImage",""))
					.hostImage(TypeUtils.getJsonString(CourseData,"HostImage",""))
					.hostName(TypeUtils.getJsonString(CourseData,"HostName",""))
					.startTime(TypeUtils.getJsonString(CourseData,"RoomStartDateTime",""))
					.endTime(TypeUtils.getJsonString(CourseData,"RoomEndDateTime",""))
					.hostIsV(TypeUtils.getJsonString(CourseData,"IsV", ""))
					.coursePrice(TypeUtils.getJsonString(CourseData,"CoursePrice",""))
					.courseId(TypeUtils.getJsonString(CourseData,"CourseId",""))
					.start();
	    }else if("C".equalsIgnoreCase(videoStatus)||"E".equalsIgnoreCase(videoStatus)){
	    	// A missing gift list is passed on as an empty string.
	    	JSONArray gifList = TypeUtils.getJsonArray(dataJsonObject,"GiftList");
			LiveEndShowActivity_.intent(this).hostPic(TypeUtils.getJsonString(HostData,"Image"," ")).hostName(TypeUtils.getJsonString(HostData,"HostName","")).
					roomId(TypeUtils.getJsonString(RoomData,"RoomId"," ")).
					giftArrays(gifList==null?"":gifList.toString()).
					roomPic(TypeUtils.getJsonString(RoomData,"RoomImage"," ")).
					isV(TypeUtils.getJsonBoolean(HostData,"IsV",false)).
					start();
	    }else if("L".equalsIgnoreCase(videoStatus)){
	    	// A log entry with the room id is written before the live screen opens.
	    	addLogService.addLog(TypeUtils.getJsonString(RoomData,"RoomId","0"),"","RoomList1");
			MyLiveShowActivity_.intent(this).roomId(TypeUtils.getJsonString(RoomData,"RoomId","0")).videoStatus(videoStatus).
					roomImage(TypeUtils.getJsonString(RoomData,"RoomImage","0")).
					returnJsonObjectStr(jsonObject.toString()).start();
	    }else{ //视频等待
	    	LiveWaitActivity_.intent(this)
	.roomSubject(TypeUtils.getJsonString(RoomData,"RoomSubject","")).
			roomImage(TypeUtils.getJsonString(RoomData,"RoomImage","")).
			hostImage(TypeUtils.getJsonString(HostData,"Image","")).
			hostName(TypeUtils.getJsonString(HostData,"HostName","")).
			startTime(TypeUtils.getJsonString(RoomData,"StartDateTime","")).
			endTime(TypeUtils.getJsonString(RoomData,"EndDateTime","")).
			hostIsV(TypeUtils.getJsonString(HostData,"IsV","")).
			start();
	    }

	}

	@UiThread
	public void liveEnterError(String mess) {
		cancelLoadDataProgressDialog();
		alertMessage(mess);
	}


    @UiThread
    public void liveListSuccess(int allDataCount, int allPageCount,
                                int currentPageIndex, int pageSize,
                                ArrayList<LiveShowInfo> liveListData) {
        // The first playback page is requested only after live rooms are stored, so the merge can
        // put them in front.
        liveList=liveListData;
		livePlaybackService.livePlaybackList(pageindex, pagesize);
		playbackLoading=true;
    }

    @Override
    @UiThread
    public void liveListError(String mess) {
    	// After a live-list error playback still loads; liveList stays null, so only playback rows
    	// appear.
    	livePlaybackService.livePlaybackList(pageindex, pagesize);
    }

    @Override
	@UiThread
	public void playBackLisListSuccess(int allDataCount, int allPageCount,
			int currentPageIndex, int pageSize,ArrayList<LiveShowInfo> liveListData) {
		pageindex=currentPageIndex;
    		pageCount=allPageCount;
	    playbackLoading=false;
    		// On the first result, or when page 1 comes back again, the list is rebuilt with live
    		// rooms first; other pages are only appended. With 3 live rooms, page 1 of 10 gives 13
    		// rows and page 2 gives 23.
    		if(liveShowInfos==null){
    			liveShowInfos=new ArrayList<LiveShowInfo>();
    			if(liveList!=null){
    				liveShowInfos.addAll(liveList);
    			}
    		}else if(currentPageIndex==1){
    			liveShowInfos.clear();
    			if(liveList!=null){
    				liveShowInfos.addAll(liveList);
    			}
    		}
    		liveShowInfos.addAll(liveListData);
       		refreshLoadData();
	}

    @Override
	@UiThread
	public void playBackLisListError(String mess) {
	    playbackLoading=false;
		alertMessage(mess);
		// Rows are built here only if nothing is shown yet, so a failed later page leaves the
		// current rows in place.
		if(adapter==null){
			if(liveShowInfos==null){
				liveShowInfos=new ArrayList<LiveShowInfo>();
				if(liveList!=null){
					liveShowInfos.addAll(liveList);
				}
			}
			refreshLoadData();
		}
	}

	public void refreshLoadData() {
		if(adapter==null){
			// The activity goes in as context and twice more as the enter-room and enter-replay
			// services it implements.
			adapter=new LiveListAdapter(this, liveShowInfos, this,this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty because this activity only forwards to the injected services, which already hold their
	 * views.
	 */
	@Override
	public void init(ILiveEnterReplayView iLiveEnterReplayView) {
	}

	@Override
	public void enterReplay(String replayGd) {
		// The dialog is dismissed by the replay success or error callback.
		showOperatingProgressDialog("加载中...");
		liveEndEnterReplayService.enterReplay(replayGd);
	}

	@Override
	public void init(ILiveEnterView iLiveEnterView) {
	}

	@Override
	public void enteRoomrLive(String roomId) {
		showOperatingProgressDialog("加载中...");
		liveEnterService.enteRoomrLive(roomId);
	}

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
     /**
      * True while a playback page request is pending; cleared in both playback callbacks.
      */
     boolean playbackLoading;
    @Override
    public void onScroll(AbsListView absListView, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
        // Triggers when the last visible row reaches the second-to-last item: first 5, visible 5,
        // total 11 gives 10 >= 10.
        if((firstVisiableItem+visiableItemCount>=totalItemCount-1)){
           // The size counts live rooms too, so with fewer than pagesize rows in all, no further
           // page is fetched.
           if(liveShowInfos!=null&&liveShowInfos.size()>=pagesize){
        	   // Next page must not pass the page count. With pageindex=2 and pageCount=3, page 3 is
        	   // requested. At pageindex=3 it stops.
        	   if((pageindex+1)<=pageCount){
        		   if(!playbackLoading){
        			   playbackLoading=true; 
        		  livePlaybackService.livePlaybackList(pageindex+1, pagesize);
        		   }
        		 }
           }
       }
    }

}
