/*
 * Runs the home screen, which hosts three tabbed fragments (find, music book and user). Each
 * fragment is added to its own container the first time its tab is chosen, and after that tabs are
 * switched only by changing visibility. On a fresh launch it starts the version service and push
 * registration. After the views are bound it shows the find tab, optionally requests a banner ad,
 * takes one location fix, and fires the message-list, config-startup and hxTanba requests. The
 * unread dot is recomputed on resume and after each message-list response, and ad responses fill
 * the banner and report their impression and click tracking URLs.
 */
package com.lorritix.pianostave.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.database.UnreadMessageSql;
import com.lorritix.pianostave.factory.ALiAdvertuseServiceImplFactory;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.fragment.FindFragment;
import com.lorritix.pianostave.fragment.FindFragment_;
import com.lorritix.pianostave.fragment.MusicBookFragment;
import com.lorritix.pianostave.fragment.MusicBookFragment_;
import com.lorritix.pianostave.fragment.UserFragment;
import com.lorritix.pianostave.fragment.UserFragment_;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.other.ConfigStartupService;
import com.lorritix.pianostave.service.other.HxTanbaService;
import com.lorritix.pianostave.service.other.impl.ConfigStartupServiceImpl;
import com.lorritix.pianostave.service.other.impl.HxTanbaServiceImpl;
import com.lorritix.pianostave.service.user.iview.IMessageListView;
import com.lorritix.pianostave.service.user.userimpl.MessageListImpl;
import com.lorritix.pianostave.service.user.userservice.MessageListService;
import com.lorritix.pianostave.service.version.VersionService_;
import com.lorritix.pianostave.transform.find.JsonToString;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MonitorOnBack;
import com.lorritix.pianostave.utils.OpenActivityManager;
import com.lorritix.pianostave.utils.TypeUtils;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class MainActivity extends BaseActivity implements IMessageListView, BDLocationListener, IAdvertiseView {
    @ViewById
    ImageView point;

    @ViewById
    RelativeLayout tabFind;
    @ViewById
    ImageView tabImageFind;

    @ViewById
    View findContentLayout;

    @ViewById
    RelativeLayout tabMusic;
    @ViewById
    ImageView tabImageMusic;

    @ViewById
    View musicBookContentLayout;

    @ViewById
    RelativeLayout tabUser;
    @ViewById
    ImageView tabImageUser;


    @ViewById
    View userContentLayout;

    @ViewById
    RelativeLayout adLayout;

    @ViewById
    ImageView adView;

    @ViewById
    TextView noAd;


    /**
     * Each fragment is null until its tab is first shown. currFragment is compared by identity to
     * tell whether a tap really switches tabs.
     */
    private FindFragment findFragment;
    private MusicBookFragment musicBookFragment;
    private UserFragment userFragment;
    private BaseFragment currFragment;
    /**
     * Holds the ClickAddress array of the last ad entry processed, which is reported on the first
     * banner click.
     */
    JSONArray clickAddress;


    BitmapLoader bitmapLoaderad;

    @Bean(MessageListImpl.class)
    MessageListService messageListService;

    @Bean(ConfigStartupServiceImpl.class)
    ConfigStartupService configStartupService;

    @Bean(HxTanbaServiceImpl.class)
    HxTanbaService hxTanbaService;

    @Bean(AdFeedBackServiceImpl.class)
    AdFeedBackService adFeedBackService;

    private LocationClient mLocClient;

    /**
     * Stays null until initView runs, so a back press before then falls through to the default
     * behaviour.
     */
    MonitorOnBack monitorOnBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null only on a fresh start, so recreation after rotation or process
        // restore does not restart the version service or re-register push.
        if (savedInstanceState == null) {
            VersionService_.intent(this).start();
            startPush();
        }

    }

    private void startPush() {
        // If the package lookup fails or the meta-data has no entry, apiKey stays null. The
        // exception is swallowed and startWork is still called with that value.
        String apiKey = null;
        Bundle metaData = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString("api_key");
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // login type 0: authenticate with the api key
        PushManager.startWork(getApplicationContext(),
                0,
                apiKey);


    }

    @Override
    @AfterViews
    protected void initView() {
        bitmapLoaderad = new DefaultBitmapLoader(this, R.mipmap.ad5_1);
        messageListService.init(this);
        monitorOnBack = new MonitorOnBack();

        // Passing null makes showFind skip refresh() on the freshly added find fragment.
        showFind(null);
        // When the preference is off, advertiseService stays null and no ad callbacks arrive.
        if (AppSharePreference.getIsShowAd()) {
            advertiseService = ALiAdvertuseServiceImplFactory.createAdvertiseService(this, "308", "4", null);
            advertiseService.init(this);
            advertiseService.advertiseList("3");
        }

        // The client is built on the application instance rather than the activity. This activity
        // registers as the listener and unregisters in onDestroy.
        mLocClient = new LocationClient(PianoApp_.getInstance());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");   //返回的定位结果是百度经纬度
        // A 1000 ms scan span would keep producing fixes, but onReceiveLocation stops the client
        // after the first non-null result.
        option.setScanSpan(1000);       //设置发起定位请求的间隔时间为1000ms
        option.setAddrType("all");      //返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();

        // The response lands in messageListSuccess, which only refreshes the unread dot.
        messageListService.messageList(1, 10);

        configStartupService.configStartup();

        hxTanbaService.hxTanba(false);
    }

    /**
     * Hides the whole banner. It is also called when the ad request fails or an entry has an empty
     * cover image.
     */
    @Click(R.id.adClick)
    public void noad() {
        adLayout.setVisibility(View.GONE);
    }

    public void showAd() {
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the tab that is already current does nothing. Otherwise the previous fragment gets
     * leave(), the icons and containers swap, and refresh() runs only for a real tap (non-null
     * view).
     */
    @Click(R.id.tabFind)
    public void showFind(View view) {

        if (findFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            findFragment = new FindFragment_();
            transaction.add(R.id.findContentFragment, findFragment);
            transaction.commit();

        }
        if (currFragment != findFragment) {
            if (null != currFragment) {
                LogUtils.println("showFind");
                currFragment.leave();
            }
            currFragment = findFragment;
            tabImageFind.setImageResource(R.mipmap.tab_one_on);
            tabImageMusic.setImageResource(R.mipmap.tab_two_off);
            tabImageUser.setImageResource(R.mipmap.tab_three_off);
            findContentLayout.setVisibility(View.VISIBLE);
            musicBookContentLayout.setVisibility(View.GONE);
            userContentLayout.setVisibility(View.GONE);
            if (view != null) {
                currFragment.refresh();
            }
        }

    }

    /**
     * Unlike showFind, this switch always calls refresh() on the newly shown fragment.
     */
    @Click(R.id.tabMusic)
    public void showMusicBook() {
        if (musicBookFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            musicBookFragment = new MusicBookFragment_();
            transaction.add(R.id.musicBookContentFragment, musicBookFragment);
            transaction.commit();

        }
        if (currFragment != musicBookFragment) {
            if (null != currFragment) {
                currFragment.leave();
            }
            currFragment = musicBookFragment;
            tabImageFind.setImageResource(R.mipmap.tab_one_off);
            tabImageMusic.setImageResource(R.mipmap.tab_two_on);
            tabImageUser.setImageResource(R.mipmap.tab_three_off);
            musicBookContentLayout.setVisibility(View.VISIBLE);
            findContentLayout.setVisibility(View.GONE);
            userContentLayout.setVisibility(View.GONE);
            currFragment.refresh();
        }
    }

    /**
     * The leave() check is split from the switch block, but the effect is the same as in the other
     * tabs: leave the old fragment, then show and refresh this one.
     */
    @Click(R.id.tabUser)
    public void showUser() {
        if (userFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            userFragment = new UserFragment_();
            transaction.add(R.id.userContentFragment, userFragment);
            transaction.commit();
        }
        if (currFragment != null && currFragment != userFragment) {
            currFragment.leave();
        }
        if (currFragment != userFragment) {

            currFragment = userFragment;
            tabImageFind.setImageResource(R.mipmap.tab_one_off);
            tabImageMusic.setImageResource(R.mipmap.tab_two_off);
            tabImageUser.setImageResource(R.mipmap.tab_three_on);
            userContentLayout.setVisibility(View.VISIBLE);
            musicBookContentLayout.setVisibility(View.GONE);
            findContentLayout.setVisibility(View.GONE);
            currFragment.refresh();
        }
    }



    @Override
    public void onBackPressed() {
        if (null == monitorOnBack) {
            super.onBackPressed();
        } else {
            monitorOnBack.onBack(this);
        }
    }

    /**
     * Together with onPause, this means the current fragment gets leave() on every pause and
     * refresh() on every resume. The dot is also rechecked because messages may have changed while
     * the screen was away.
     */
    @Override
    protected void onResume() {
        if (currFragment != null) {
            currFragment.refresh();
        }
        refreshPoint();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (currFragment != null) {
            currFragment.leave();
        }

        super.onPause();
    }

    @UiThread
    @Override
    public void visitSuccess(JSONObject jsonObject, String methodSuccess) {
        super.visitSuccess(jsonObject, null);
        if (currFragment != null && "0".equals(TypeUtils.getJsonString(jsonObject, "state"))) {
            currFragment.runMethod(methodSuccess);
        }
    }

    @UiThread
    @Override
    public void visitError(String error) {
        super.visitError(error);
        alertMessage(error);
    }

    @UiThread
    @Override
    public void messageListSuccess(JSONObject jsonObject) {
        refreshPoint();

    }

    @UiThread
    @Override
    public void messageListError(String error) {
    }

    /**
     * Created lazily on the first refreshPoint, reused after that, and closed in onDestroy.
     */
    UnreadMessageSql unreadMessageSql = null;

    public void refreshPoint() {
        try {
            if (null == unreadMessageSql) {
                unreadMessageSql = new UnreadMessageSql();
            }
            int count = unreadMessageSql.queryUnreadMessage(AppSharePreference.getAccountid());
            // The dot shows if the local store has unread messages for the account, or if
            // a logged-in chat session reports any unread.
            if (count > 0 || (Login.isLogin() && Login.getUnreadMsgCountTotal() > 0)) {
                point.setVisibility(View.VISIBLE);
            } else {
                point.setVisibility(View.INVISIBLE);

            }
        } catch (Exception ex) {
            // Any failure in the query or the chat check is logged, and the dot keeps its previous
            // visibility.
            ErrorUtils.outErrorLog(ex);
        }
    }


    /**
     * Coordinates are stored as strings by concatenation; for example, longitude 116.4 is stored
     * as "116.4". A null location is ignored and the client keeps running until a real fix
     * arrives.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            AppSharePreference.storeLongitude(longitude + "");
            AppSharePreference.storeLatitude(latitude + "");
            mLocClient.stop();
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {

    }

    /**
     * Gates click reporting so the ClickAddress URLs are sent only for the first banner click in
     * this activity instance.
     */
    boolean isto = true;

    AdvertiseService advertiseService;
    String url;

    /**
     * Closes the unread table and detaches and stops the location client before super.onDestroy.
     * The fragment references are cleared only afterwards.
     */
    @Override
    protected void onDestroy() {
        if (null != unreadMessageSql) {
            unreadMessageSql.closeTab();
        }

        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
        }

        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        super.onDestroy();

        findFragment = null;
        musicBookFragment = null;
        userFragment = null;
        currFragment = null;
    }


    /**
     * Each entry in "data" overwrites url and clickAddress and reloads the same adView, so the
     * last entry decides what is shown and where a click goes. For example, with two entries the
     * second one's cover and ExtendParam win, while the PvAddress lists of both entries are
     * reported.
     */
    @UiThread
    @Override
    public void advertiseListSuccess(JSONObject returnJsonObject) {

        JSONArray dataArray;
        LogUtils.println("首页广告" + returnJsonObject);
        dataArray = TypeUtils.getJsonArray(returnJsonObject, "data");
        // An empty or missing data array leaves the banner in whatever state it already had.
        if (TypeUtils.getJsonArraySize(dataArray) <= 0) {
            return;
        }
        for (int i = 0; i < TypeUtils.getJsonArraySize(dataArray); i++) {
            JSONObject dataJson = TypeUtils.getJsonObject(dataArray, i);
            AdInfo adInfo = new AdInfo();
            adInfo.setAdImage(TypeUtils.getJsonString(dataJson, "CoverImage"));
            adInfo.setClickUrl(TypeUtils.getJsonString(dataJson, "ExtendParam"));
            adInfo.setFeedback_pv_address((JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "PvAddress"))));
            adInfo.setFeedback_click_address((JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "ClickAddress"))));
            clickAddress = TypeUtils.getJsonArray(dataJson, "ClickAddress");
            adInfo.setAction("OPEN_H5_LINK_AD");
            url = TypeUtils.getJsonString(dataJson, "ExtendParam");
            LogUtils.println("----------adimage" + TypeUtils.getJsonString(dataJson, "CoverImage"));

            bitmapLoaderad.displayImage(TypeUtils.getJsonString(dataJson, "CoverImage"), adView);

            // An entry with an empty CoverImage hides the banner, and a non-empty one shows it, so
            // visibility also follows the last entry.
            if (TextUtils.isEmpty(TypeUtils.getJsonString(dataJson, "CoverImage"))) {
                this.noad();
            } else {
                this.showAd();
            }

            feedBack(TypeUtils.getJsonArray(dataJson, "PvAddress"));
        }
    }

    @UiThread
    @Override
    public void advertiseListError(String error) {
        noad();
        LogUtils.println("----------adimageerror" + error);
    }

    /**
     * Opens the H5 link held in url, which is null if no ad response has arrived yet. Only the
     * first click reports to the click tracking URLs.
     */
    @Click(R.id.adImage)
    public void adClick() {
        OpenActivityManager.openActivity(this, "", "OPEN_H5_LINK_AD", url, "");
        if (isto) {
            isto = false;
            feedBack(clickAddress);
        }
    }

    /**
     * Sends each string in the array to the feedback service, one call per URL. A null or empty
     * array sends nothing.
     */
    public void feedBack(JSONArray jsonArray) {
        if (jsonArray != null && TypeUtils.getJsonArraySize(jsonArray) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
                String url = TypeUtils.getJsonString(jsonArray, i);
                LogUtils.println("上报链接" + url);
                adFeedBackService.adfeedBack(url);
            }
        }
    }
}
