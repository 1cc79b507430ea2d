/*
 * Builds and fills the square screen: a header advertising view, a top message strip, and three
 * sections (live rooms, featured works, recommended activities). Each section is a header row
 * followed by MAX_COUNT item rows that stay hidden until data fills them. initView hands each
 * injected service but adFeedBackService this fragment as its callback view, builds the rows and
 * calls loadData. The @UiThread callbacks then show or hide rows from the replies. The live rows
 * get this fragment as their enter services, so room and replay entry pass through enteRoomrLive
 * and enterReplay here. Those chain requests whose replies pick the activity to open.
 */
package com.lorritix.pianostave.fragment.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.find.ActivityListActivity_;
import com.lorritix.pianostave.activity.find.RankingActivity_;
import com.lorritix.pianostave.activity.find.map.StudyMapActivity_;
import com.lorritix.pianostave.activity.live.LiveEndShowActivity_;
import com.lorritix.pianostave.activity.live.LiveNotBuyActivity_;
import com.lorritix.pianostave.activity.live.LiveReplayActivity_;
import com.lorritix.pianostave.activity.live.LiveShowListActivity_;
import com.lorritix.pianostave.activity.live.LiveWaitActivity_;
import com.lorritix.pianostave.activity.live.MyLiveShowActivity_;
import com.lorritix.pianostave.activity.user.AdviceFeedbackActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.bean.TopMessageBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.find.AddPianoMapDialog;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.factory.ALiAdvertuseServiceImplFactory;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.iview.find.ICourseCheckView;
import com.lorritix.pianostave.iview.find.IFindSquareView;
import com.lorritix.pianostave.iview.find.IGetTopMessageView;
import com.lorritix.pianostave.iview.find.ILiveSquareView;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.iview.live.ILiveEnterView;
import com.lorritix.pianostave.iview.more.IRefreshFirstView;
import com.lorritix.pianostave.manage.more.RefreshFirstManage;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.book.impl.AdvertiseServiceImpl_;
import com.lorritix.pianostave.service.find.CourseCheckService;
import com.lorritix.pianostave.service.find.FindSquareService;
import com.lorritix.pianostave.service.find.GetTopMessageService;
import com.lorritix.pianostave.service.find.LiveSquareService;
import com.lorritix.pianostave.service.find.impl.CourseCheckServiceImpl;
import com.lorritix.pianostave.service.find.impl.FindSquareServiceImpl;
import com.lorritix.pianostave.service.find.impl.GetTopMessageServiceImpl;
import com.lorritix.pianostave.service.find.impl.LiveSquareServiceImpl;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveEnterRoomServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.OpenActivityManager;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;
import com.lorritix.pianostave.views.find.ItemActionView;
import com.lorritix.pianostave.views.find.ItemActionView_;
import com.lorritix.pianostave.views.find.ItemLiveView;
import com.lorritix.pianostave.views.find.ItemLiveView_;
import com.lorritix.pianostave.views.find.ItemMoreView;
import com.lorritix.pianostave.views.find.ItemMoreView_;
import com.lorritix.pianostave.views.find.ItemRowSelectView;
import com.lorritix.pianostave.views.find.ItemRowSelectView_;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_square)
public class SquareFragment extends BaseFragment implements IFindSquareView,ILiveSquareView,LiveEnterService,ILiveEnterView,LiveEndEnterReplayService,ILiveEnterReplayView,IRefreshFirstView,IGetTopMessageView,ICourseCheckView,IAdvertiseView{

    @ViewById
    HeadAdvertisingView headAdvertisingView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    ImageView joinTanba;

    /**
     * Receives, in order, each section's header row followed by its MAX_COUNT item rows, all built
     * once in initView.
     */
    @ViewById
    LinearLayout contentView;
    //直播相关列表
    List<ItemLiveView> liveViewList;

    List<ItemLiveView> playbackViewList;
    //精选作品相关列表
    List<ItemRowSelectView> selectViewList;
    //推荐活动列表

    List<ItemActionView> actionViewList;

    /**
     * Tied to swipeRefreshLayout in initView; refreshComplete is called on both success and error
     * of the square list request.
     */
    RefreshFirstManage refreshFirstManage;

    @ViewById
    TextView squareMessage;

    /**
     * Strip holding squareMessage; it is visible only while a top message is held in
     * topMessageBean.
     */
    @ViewById
    View tipsLayout;

    @Bean(FindSquareServiceImpl.class)
    FindSquareService findSquareService;

    @Bean(CourseCheckServiceImpl.class)
    CourseCheckService courseCheckService;

    @Bean(LiveSquareServiceImpl.class)
    LiveSquareService liveSquareService;

    @Bean(LiveEnterRoomServiceImpl.class)
    LiveEnterService liveEnterService;

    @Bean(LiveEnterReplayServiceImpl.class)
    LiveEndEnterReplayService liveEndEnterReplayService;

    @Bean(GetTopMessageServiceImpl.class)
    GetTopMessageService getTopMessageService;

    @Bean(AdFeedBackServiceImpl.class)
    AdFeedBackService adFeedBackService;

    /**
     * Cover loader shared by the activity rows and the live rows, with its own placeholder
     * drawable.
     */
    BitmapLoader bitmapLoader;

    /**
     * Loader for featured-work images in the select rows.
     */
    BitmapLoader featuredWorksLoader;

    /**
     * Second loader passed to both the select rows and the live rows; it is built from the
     * activity rather than from the shared RequestManager.
     */
    BitmapLoader headLoader;

    /**
     * Loads the CoverImage of the first bottom advert into joinTanba.
     */
    BitmapLoader bottomAdLoader;

    /**
     * Set from outside via setBaseDialogEventProcess; while it is null the featured works
     * more-click does nothing.
     */
    BaseDialogEventProcess baseDialogEventProcess;

    /**
     * Serves both as the number of rows built per section and as the number of works laid out in
     * one select row, so changing it changes both.
     */
    public static final int MAX_COUNT = 3;

    /**
     * Message currently shown in the strip; null means none, and both the close and tap handlers
     * reset it to null.
     */
    TopMessageBean topMessageBean;

    /**存储重播的id
     * */
    String allreplayId="";

    /**
     * Chosen in initView rather than injected, depending on the stored ad preference.
     */
    AdvertiseService advertiseService;

    @AfterViews
    @Override
    protected void initView() {
        // The preference picks between the factory-made advertise service and the generated
        // singleton; either way the service must exist before init and advertiseList are called
        // below.
        if(AppSharePreference.getIsShowAd())
            advertiseService=ALiAdvertuseServiceImplFactory.createAdvertiseService(getBaseActivity(), "304", "4");
        else
            advertiseService = AdvertiseServiceImpl_.getInstance_(getBaseActivity());
        // init registers this fragment as the callback view before the request is made, so the
        // reply can reach advertiseListSuccess or advertiseListError.
        advertiseService.init(this);
        advertiseService.advertiseList("3");
        refreshFirstManage=new RefreshFirstManage(this,swipeRefreshLayout);
        // Each service gets this fragment as its view here, before loadData issues any request.
        getTopMessageService.init(this);

        liveEnterService.init(this);
        courseCheckService.init(this);

        liveEndEnterReplayService.init(this);

        // The lists are created before the loops that fill them; the update callbacks iterate over
        // these lists, so they must exist before any reply arrives.
        liveViewList=new ArrayList<>();

        actionViewList=new ArrayList<>();

        selectViewList=new ArrayList<>();
        playbackViewList=new ArrayList<>();

        // One Glide RequestManager bound to the host activity is shared by the three default
        // loaders; each loader gets a different placeholder resource.
        RequestManager glide = Glide.with(getBaseActivity());

        bitmapLoader=new DefaultBitmapLoader(glide,R.mipmap.square_activity_map);

        featuredWorksLoader=new DefaultBitmapLoader(glide,R.mipmap.square_good_work_map);

        headLoader= new BitmapLoaderCircle(getBaseActivity(),R.mipmap.square_head);

        bottomAdLoader= new DefaultBitmapLoader(glide,R.mipmap.square_jointanba_map);

        headAdvertisingView.setBaseFragment(this);

        findSquareService.init(this);

        liveSquareService.init(this);

        // Header row for the live section; its last loadData argument matches the name of the
        // public method liveMoreClick below.
        ItemMoreView itemMoreView= ItemMoreView_.build(getActivity(),this);
        contentView.addView(itemMoreView);
        itemMoreView.loadData(0,"直播","liveMoreClick");

        // Live rows start hidden; liveSquareListSuccess shows one per result, so a reply with one
        // show leaves two rows gone.
        for(int i=0;i<MAX_COUNT;i++){
            ItemLiveView view=ItemLiveView_.build(getActivity());
            // The row gets this fragment as both enter services, so entry goes through
            // enteRoomrLive and enterReplay here, which add the guest check, progress dialog and
            // purchase check.
            view.setLiveEnterService(this);
            view.setShowDescription(false);
            view.setLiveEndEnterReplayService(this);
            liveViewList.add(view);
            contentView.addView(view);
            view.setVisibility(View.GONE);
        }

        ItemMoreView itemMoreView2= ItemMoreView_.build(getActivity(),this);
        contentView.addView(itemMoreView2);
        // Each header gets its own index and method name: 1 with handPickMoreCLick here, 2 with
        // actionMoreClick below.
        itemMoreView2.loadData(1,"精选作品","handPickMoreCLick");
        // Each select row holds up to MAX_COUNT works, so these three rows show at most nine.
        for(int i=0;i<MAX_COUNT;i++){
            ItemRowSelectView itemSelectView= ItemRowSelectView_.build(getActivity());
            selectViewList.add(itemSelectView);
            contentView.addView(itemSelectView);
            itemSelectView.setVisibility(View.GONE);
        }
        ItemMoreView itemMoreView3= ItemMoreView_.build(getActivity(),this);
        contentView.addView(itemMoreView3);
        itemMoreView3.loadData(2,"推荐活动","actionMoreClick");
        for(int i=0;i<MAX_COUNT;i++){
            ItemActionView itemActionView=ItemActionView_.build(getActivity());
            actionViewList.add(itemActionView);
            contentView.addView(itemActionView);
            itemActionView.setVisibility(View.GONE);
        }

        // super.initView runs only after all rows are in place, then loadData fires the first
        // requests.
        super.initView();
        loadData();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess){
        this.baseDialogEventProcess=baseDialogEventProcess;
    }

    /**
     * Fires three independent requests; replies arrive in findSquareListSuccess or Error,
     * liveSquareListSuccess, and messageSuccess or Error, in no fixed order.
     */
    @Override
    public void loadData() {
        getTopMessageService.message();
        findSquareService.findSquareList();
        liveSquareService.liveSquareList();

    }

    @UiThread
    @Override
    public void findSquareListSuccess(JSONObject returnJsonObject) {
        // Stops the refresh indicator first, before any of the reply is parsed.
        refreshFirstManage.refreshComplete();
        JSONArray advertises= TypeUtils.getJsonArray(returnJsonObject,"advertise");
        JSONArray actionList= TypeUtils.getJsonArray(returnJsonObject, "activity");
        JSONArray selectJsonList=TypeUtils.getJsonArray(returnJsonObject, "choicest");
        updateSelectViewList(selectJsonList);
        updateActionList(actionList);
        //  列表低部的广告
        JSONArray advertisebottomArray=TypeUtils.getJsonArray(returnJsonObject, "advertisebottom");
        // Only the first entry of the bottom advert array is used; an empty array leaves joinTanba
        // as it was.
        if(TypeUtils.getJsonArraySize(advertisebottomArray)>0){
            JSONObject advertisebottomObject=TypeUtils.getJsonObject(advertisebottomArray,0);
            bottomAdLoader.displayImage(TypeUtils.getJsonString(advertisebottomObject,"CoverImage"),joinTanba);
        }
        headAdvertisingView.updateAdvertisingList(advertises);
        // Every header advert reports its PvAddress list; for example two adverts with three
        // addresses each lead to six adfeedBack calls.
        if (TypeUtils.getJsonArraySize(advertises) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(advertises); i++) {
                JSONArray pvAddress = TypeUtils.getJsonArray(TypeUtils.getJsonObject(advertises, i), "PvAddress");
                feedBack(pvAddress);
            }
        }

    }

    @UiThread
    @Override
    public void findSquareListError(String error) {
        // An error only ends the refresh; the rows keep their previous contents.
        refreshFirstManage.refreshComplete();
    }

    public void updateAdvertisingList(JSONArray advertises){
    }

    /**
     * Row i takes works i*3, i*3+1 and i*3+2. With seven works, row 0 gets 0 to 2 and row 1 gets 3
     * to 5. Row 2 shows work 6 with two nulls, since 7 > 6 but not > 7. With six works row 2 is
     * hidden, since 6 is not greater than 6.
     */
    public void updateSelectViewList(JSONArray selectJsonList) {
        for(int i=0;i<selectViewList.size();i++){
            ItemRowSelectView itemSelectView=selectViewList.get(i);
            // The outer check decides visibility; the inner checks leave the missing slots of a
            // partial row as null.
            if(TypeUtils.getJsonArraySize(selectJsonList)>i*MAX_COUNT) {
                itemSelectView.setVisibility(View.VISIBLE);
                JSONObject findSelectBean1=null;
                JSONObject findSelectBean2=null;
                JSONObject findSelectBean3=null;
                if(TypeUtils.getJsonArraySize(selectJsonList)>i*MAX_COUNT) {
                    findSelectBean1 = TypeUtils.getJsonObject(selectJsonList, i * MAX_COUNT);
                }
                if(TypeUtils.getJsonArraySize(selectJsonList)>i*MAX_COUNT+1) {
                    findSelectBean2 = TypeUtils.getJsonObject(selectJsonList, i * MAX_COUNT+1);
                }
                if(TypeUtils.getJsonArraySize(selectJsonList)>i*MAX_COUNT+2) {
                    findSelectBean3 = TypeUtils.getJsonObject(selectJsonList, i * MAX_COUNT+2);
                }
                itemSelectView.loadData(findSelectBean1,findSelectBean2,findSelectBean3,featuredWorksLoader,headLoader);
            }

            else
                itemSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * One activity per row: with two activities rows 0 and 1 are filled and row 2 is hidden;
     * activities past the third are not shown.
     */
    public void updateActionList(JSONArray actionList) {
        for(int i=0;i<actionViewList.size();i++){
            ItemActionView itemActionView=actionViewList.get(i);
            if(TypeUtils.getJsonArraySize(actionList)>i) {
                itemActionView.setVisibility(View.VISIBLE);
                itemActionView.loadData(TypeUtils.getJsonObject(actionList, i),bitmapLoader);
            }else
                itemActionView.setVisibility(View.GONE);
        }
    }

    @Click
    public void commentListClick(){
        // The four ranking buttons open the same activity and differ only in the index passed, 0
        // to 3.
        RankingActivity_.intent(getBaseActivity()).index(0).start();
    }

    @Click
    public void practiceListClick(){
        RankingActivity_.intent(getBaseActivity()).index(1).start();
    }

    @Click
    public void starListClick(){
        RankingActivity_.intent(getBaseActivity()).index(2).start();
    }

    @Click
    public void teachListClick(){
        RankingActivity_.intent(getBaseActivity()).index(3).start();
    }

    @Click
    public void findTecherClick(){
        // Both map buttons open StudyMapActivity; isTeacher is true here for teachers and false in
        // findStoreClick for stores.
        StudyMapActivity_.intent(getBaseActivity()).isTeacher(true).start();
    }

    @Click
    public void findStoreClick(){
        StudyMapActivity_.intent(getBaseActivity()).isTeacher(false).start();
    }

    @Click
    public void squareMessageCloseClick(){
        // Dismisses the message locally without calling updateMessage, unlike tipsLayoutClick.
        tipsLayout.setVisibility(View.GONE);
        topMessageBean=null;

    }

    @Click
    public void tipsLayoutClick(){
        // The null check makes a tap after the strip was cleared do nothing.
        if(topMessageBean!=null){
            OpenActivityManager.openActivity(getBaseActivity(),"",topMessageBean.getOpenWith(),topMessageBean.getExtendParam(),topMessageBean.getTitle());
            // The service is told the message id after the target screen is opened, then the strip
            // is hidden and the bean dropped.
            getTopMessageService.updateMessage(topMessageBean.getId());
            tipsLayout.setVisibility(View.GONE);
            topMessageBean=null;
        }
    }

    @UiThread
    @Override
    public void liveSquareListSuccess(ArrayList<LiveShowInfo> liveShowInfos) {
        // Same show/hide pattern as updateActionList, one show per row, with bitmapLoader for the
        // cover and headLoader for the host image.
        for(int i=0;i<liveViewList.size();i++){
            ItemLiveView itemLiveView=liveViewList.get(i);
            if(TypeUtils.getListSize(liveShowInfos)>i) {
                itemLiveView.setVisibility(View.VISIBLE);
                itemLiveView.loadData(TypeUtils.getObject(liveShowInfos, i),bitmapLoader,headLoader);
            }else
                itemLiveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void liveSquareListError(String error) {
    }

    @Override
    @UiThread
    public void liveEnterReplaySuccess(JSONObject jsonObject) {
        LogUtils.println("进入重播成功" + jsonObject);
        cancelOperatingProgressDialog();
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        // Opens the replay screen with ReplayId and InnerImage from Data, each defaulting to "0"
        // when absent, and passes the full reply on as a string.
        LiveReplayActivity_.intent(getBaseActivity()).roomId(TypeUtils.getJsonString(dataJsonObject,"ReplayId","0")).roomImage(TypeUtils.getJsonString(dataJsonObject,"InnerImage","0")).returnJsonObjectStr(jsonObject.toString()).start();
    }

    @Override
    @UiThread
    public void liveEnterReplayError(String error) {
        cancelOperatingProgressDialog();
        alertMessage(error);
    }

    @Override
    @UiThread
    public void liveEnterSuccess(JSONObject jsonObject) {
        LogUtils.println("开播数据" + jsonObject);
        cancelOperatingProgressDialog();
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        JSONObject RoomData = TypeUtils.getJsonObject(dataJsonObject, "RoomData");
        JSONObject HostData = TypeUtils.getJsonObject(dataJsonObject, "HostInfo");
        JSONObject CourseData = TypeUtils.getJsonObject(dataJsonObject, "CourseData");
        // A missing IsBuy counts as not bought, which sends the user to the purchase screen built
        // from CourseData.
        boolean IsBuy = TypeUtils.getJsonBoolean(CourseData, "IsBuy", false);
        if(IsBuy==true){
            // VideoStatus picks the screen, compared without case: "C" or "E" opens the end screen
            // and "L" opens the live show. Anything else, including the "0" default for a missing
            // value, opens the waiting screen; for example "e" goes to the end screen.
            String videoStatus = TypeUtils.getJsonString(RoomData, "VideoStatus", "0");
            if ("C".equalsIgnoreCase(videoStatus) || "E".equalsIgnoreCase(videoStatus)) {
                // The gift list is passed as its JSON text, or as an empty string when missing.
                JSONArray gifList = TypeUtils.getJsonArray(dataJsonObject, "GiftList");
                LiveEndShowActivity_.intent(getBaseActivity())
                        .hostPic(TypeUtils.getJsonString(HostData,"Image", " "))
                        .hostName(TypeUtils.getJsonString(HostData,"HostName", ""))
                        .roomId(TypeUtils.getJsonString(RoomData,"RoomId", " "))
                        .giftArrays(gifList == null ? "" : gifList.toString())
                        .roomPic(TypeUtils.getJsonString(RoomData,"RoomImage", " "))
                        .isV(TypeUtils.getJsonBoolean(HostData,"IsV", false))
                        .start();
            } else if ("L".equalsIgnoreCase(videoStatus)) {  //直播
                // The room id is logged with the RoomList1 tag before the live show starts.
                getBaseActivity().addLog(TypeUtils.getJsonString(RoomData, "RoomId", "0"),"","RoomList1");
                MyLiveShowActivity_.intent(this)
                        .roomId(TypeUtils.getJsonString(RoomData, "RoomId", "0"))
                        .videoStatus(videoStatus)
                        .roomImage(TypeUtils.getJsonString(RoomData, "RoomImage", "0"))
                        .returnJsonObjectStr(jsonObject.toString())
                        .start();
            }else {  //等待开播
                LiveWaitActivity_.intent(getBaseActivity())
                         .roomSubject(TypeUtils.getJsonString(RoomData, "RoomSubject",""))
                         .roomImage(TypeUtils.getJsonString(RoomData,"RoomImage",""))
                         .hostImage(TypeUtils.getJsonString(HostData,"Image",""))
                         .hostName(TypeUtils.getJsonString(HostData, "HostName",""))
                         .startTime(TypeUtils.getJsonString(RoomData,"StartDateTime",""))
                         .endTime(TypeUtils.getJsonString(RoomData,"EndDateTime",""))
                         .hostIsV(TypeUtils.getJsonString(HostData, "IsV", ""))
                        .start();
            }
        }else{
            // The not-bought path reads every value from CourseData rather than from RoomData or
            // HostData.
            LiveNotBuyActivity_.intent(getBaseActivity())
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
        }

    }

    @Override
    @UiThread
    public void liveEnterError(String error) {
        // Closes the dialog opened in enteRoomrLive and shows the error text.
        cancelOperatingProgressDialog();
        alertMessage(error);
    }

    @Override
    public void init(ILiveEnterReplayView liveEnterReplayView) {

    }

    @Override
    public void init(ILiveEnterView liveEnterView) {

    }

    @Override
    public void enteRoomrLive(String roomId) {
        // Guest state "1" shows an alert and stops before the room request.
        if(AppSharePreference.getUserState().equals("1")){
            alertMessage("游客账号请先登录");
            return;
        }
        // The dialog stays up until liveEnterSuccess or liveEnterError closes it.
        showOperatingProgressDialog("加载中...");
        LogUtils.println("直播id" + roomId);
        liveEnterService.enteRoomrLive(roomId);
    }

    @Override
    public void enterReplay(String replayId) {
        // courseCheckSuccess starts the replay request only when the check reports state "0",
        // reading the id from allreplayId.
        showOperatingProgressDialog("加载中...");
        LogUtils.println("重播id"+replayId);
        // 先检查重播是否已付费
        courseCheckService.courseCheck(replayId);
        // Kept for courseCheckSuccess, which receives only the check reply and not the id.
        allreplayId=replayId;
    }

    public void liveMoreClick(){
        // Logs the click with a tag distinct from the RoomList1 tag used when entering a room,
        // then opens the full live list.
        getBaseActivity().addLog("","","RoomList1More");
        LiveShowListActivity_.intent(getBaseActivity()).start();
    }

    public void handPickMoreCLick(){
        // Forwarded by method name to the handler set from outside.
        if(baseDialogEventProcess!=null)
            baseDialogEventProcess.runMethod("handPickMoreCLick");
    }

    public void actionMoreClick(){
        ActivityListActivity_.intent(getBaseActivity()).start();
    }

    @Click
    public void adviceClick(){
        AdviceFeedbackActivity_.intent(getBaseActivity()).start();
    }

    @Click
    public void joinTanbaClick(){
        BaseActivity baseActivity=getBaseActivity();
        // Three cases: not logged in opens login; logged in but not bound shows an alert;
        // otherwise the piano map dialog is shown.
        if(!baseActivity.isLogin()){
            UserLoginActivity_.intent(this).start();
        }else if(!baseActivity.isBindUser()){
            alertMessage("您是游客账号，请绑定账户");
        }else{
            // Created on first use and then reused, so later taps show the same dialog instance.
            if(addPianoMapDialog==null)
                addPianoMapDialog=new AddPianoMapDialog(getBaseActivity());
            addPianoMapDialog.show();
        }
    }

    /**
     * Kept so onDestroyView can cancel it while it is showing.
     */
    AddPianoMapDialog addPianoMapDialog;

    @UiThread
    @Override
    public void messageSuccess(TopMessageBean topMessageBean) {
        // Stored even when null, so a null reply also clears the message the tap handlers act on.
        this.topMessageBean=topMessageBean;
        if(topMessageBean!=null) {
            tipsLayout.setVisibility(View.VISIBLE);
            squareMessage.setText(topMessageBean.getContent());
        }else{
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @UiThread
    @Override
    public void messageError(String error) {
        // A failed refresh hides the strip only when no message is held, so an earlier message
        // stays visible.
        if(this.topMessageBean==null)
                tipsLayout.setVisibility(View.GONE);
    }

    @UiThread
    @Override
    public void advertiseListSuccess(JSONObject returnJsonObject) {
        updateAdvertisingList(TypeUtils.getJsonArray(returnJsonObject, "data"));
        LogUtils.println("广告请求成功"+returnJsonObject);
    }

    @Override
    public void advertiseListError(String error) {
        LogUtils.println("广告请求失败" + error);
    }

    @Override
    public void onDestroyView() {
        // Cancels a showing dialog before the fragment's view goes away.
        if(addPianoMapDialog!=null&&addPianoMapDialog.isShowing())
            addPianoMapDialog.cancel();
        super.onDestroyView();
    }

    public void feedBack(JSONArray pvAddress){
        // A null or empty array reports nothing; each entry is read as a URL string and handed to
        // adfeedBack one by one.
        if (pvAddress != null && TypeUtils.getJsonArraySize(pvAddress) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(pvAddress); i++) {
                String url = TypeUtils.getJsonString(pvAddress, i);
                LogUtils.println("上报链接"+url);
                adFeedBackService.adfeedBack(url);
            }
        }
    }

    @UiThread
    @Override
    public void courseCheckSuccess(JSONObject jsonObject) {
        cancelOperatingProgressDialog();
        LogUtils.println("重播是否购买成功"+jsonObject);
        // A missing state defaults to "1", so only an explicit "0" lets the replay proceed; any
        // other value shows the not-purchased alert.
        String state = TypeUtils.getJsonString(jsonObject, "state", "1");
        if("0".equals(state)){
            // Second request in the replay chain; its reply comes back in liveEnterReplaySuccess
            // or liveEnterReplayError.
            liveEndEnterReplayService.enterReplay(allreplayId);
            return;
        }else{
            alertMessage("此为付费课程,您尚未购买!");
        }
    }

    @UiThread
    @Override
    public void courseCheckError(String error) {
        // Ends the chain started by enterReplay: the dialog closes and the error is shown, and no
        // replay request is made.
        cancelOperatingProgressDialog();
        LogUtils.println("重播是否购买失败"+error);
        alertMessage(error);
    }
}
