/*
 * Runs the user settings screen: a version label, a recommended-app grid, a stored "true"/"false"
 * preference toggled by the wifiswitch image, update checks, deletion of the soundfont folder, the
 * book-path dialog and logout. Dialogs are built on first use, kept in fields, reused, and
 * cancelled in onDestroy if they are showing. Update and recommendation requests go through
 * injected services, and their results arrive through the IUpdateView and IRecommendAppView
 * callbacks. An update reply with state "1" or "2" starts VersionService_ with the download
 * details. A stored token of "--" hides the logout area.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.RecommendGridAdapter;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.SaveUserData;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.BookPathDialog;
import com.lorritix.pianostave.dialog.TextAlertDialog;
import com.lorritix.pianostave.dialog.UpdateVerDialog;
import com.lorritix.pianostave.dialog.UserQuitDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.service.user.iview.IRecommendAppView;
import com.lorritix.pianostave.service.user.iview.IUpdateView;
import com.lorritix.pianostave.service.user.userimpl.ToRecommendAppImpl;
import com.lorritix.pianostave.service.user.userimpl.UpdateServiceImpl;
import com.lorritix.pianostave.service.user.userservice.RecommendAppService;
import com.lorritix.pianostave.service.user.userservice.UpdateService;
import com.lorritix.pianostave.service.version.VersionService_;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.ToastUtil;
import com.lorritix.pianostave.utils.TypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_setting)
public class SettingActivity extends BaseActivity implements IUpdateView,IRecommendAppView{
    @ViewById
    LinearLayout cancel_layout;
    @ViewById
    ImageView wifiswitch;
    @ViewById
    RelativeLayout updatelayout, delete_rl, suggestlayout, guanyu, bookPath, recommendApplication;
    @ViewById
    TextView cv_tv, line_split_bg;
    @ViewById
    Button cancellation;
    @ViewById
    GridView recommendGrid;
    @ViewById
    ImageButton close;
    @Bean(UpdateServiceImpl.class)
    UpdateService updateService;
    @Bean(ToRecommendAppImpl.class)
    RecommendAppService recommendAppService;
    /**
     * Filled from the update reply's "Link" field and passed on as downloadUrl.
     */
    private String apkUrl;
    private TextAlertDialog textAlertDialog;
    private UpdateVerDialog deleteDialog;
    private BookPathDialog bookPathDialog;
    private UserQuitDialog userQuitDialog;
    /**
     * Created on the first successful recommendation reply and added to on each later one; each
     * map holds ID, Title, LogoUrl and AppLink.
     */
    private List<Map<String,String>> listItems;
    /**
     * Runs when logout is confirmed in UserQuitDialog: it clears the stored user data through
     * SaveUserData, then closes the screen.
     */
    private DialogButtonOnClick logoutClick = new DialogButtonOnClick() {

        @Override
        public void buttonOnClick(String content) {
            SaveUserData.clearUserInfo();
            finish();
        }
    };
    /**
     * Runs when deletion is confirmed; it deletes each direct entry of the soundfont folder under
     * bookPath with File.delete, which does not descend into subfolders.
     */
    private UpdateVerDialog.DialogButtonOnClick deleteOnClick = new UpdateVerDialog.DialogButtonOnClick() {

        @Override
        public void buttonOnClick(String content) {
            File files = new File(PianoApp_.getInstance().bookPath + "soundfont/");
            // list once so deleting does not shift the indices
            File[] soundFiles = files.listFiles();
            int length = soundFiles.length;
            for (int i = 0; i < length; i++) {
                soundFiles[i].delete();
            }
        }
    };

    @Override
    @AfterViews
    protected void initView() {
        // The base initView runs before this screen's own setup.
        super.initView();
        cv_tv.setText("(当前版本: v5.0.4)");
        updateService.init(this);
        recommendAppService.init(this);
        // The recommendation request is sent when the screen opens; recommendAppSuccess fills the
        // grid from its reply.
        recommendAppService.recommendApp(1,10);
        // A token of "--" counts as logged out here: the logout area is hidden and the split line
        // is shown.
        if ("--".equals(AppSharePreference.getToken())) {
            cancel_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.GONE);
            line_split_bg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the icon matches the stored value when the user returns.
        getWifiSwitchState();
    }

    @Click(R.id.close)
    public void closeClick() {
        finish();
        finish();
    }

    @Click(R.id.wifiswitch)
    public void wifiswitchClick() {
        // The preference is a string; only "true" and "false" flip, and any other value leaves
        // both the preference and the icon unchanged.
        if ("false".equals(AppSharePreference.getWhetherToContinue())) {
            AppSharePreference.storeWhetherToContinue("true");
            setWifiSwitchState(true);
        } else if ("true".equals(AppSharePreference.getWhetherToContinue())) {
            AppSharePreference.storeWhetherToContinue("false");
            setWifiSwitchState(false);
        }

    }

    @Click(R.id.suggestlayout)
    public void suggestlayoutClick() {
        Intent intent = new Intent(this, AdviceFeedbackActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.guanyu)
    public void aboutClick() {
        Intent intent2 = new Intent(this, AboutUsActivity.class);
        startActivity(intent2);
    }

    @LongClick(R.id.guanyu)
    public void aboutLongClick() {
        String appInfo = "市场号：3009"+"\n"+"版本code：32";
        // Built once with the info text; later long presses reuse it.
        if (textAlertDialog == null) {
            textAlertDialog = new TextAlertDialog(this,
                    appInfo, null, "App信息", "取\t\t消", "确\t\t定");
        }
        textAlertDialog.showDialog();
    }

    @Click(R.id.updatelayout)
    public void updateClick() {
        updateService.update();
        // The progress dialog stays up until updateSuccess or updateError closes it.
        showProgressDialog();
    }

    @Click(R.id.delete_rl)
    public void deleteClick() {
        // The dialog opens only when the folder lists at least one entry; File.listFiles returns
        // null when the path is not a readable directory, and that case gets the same toast as an
        // empty folder.
        File files = new File(PianoApp_.getInstance().bookPath + "soundfont/");
        if (files != null) {
            if(files.listFiles() != null) {
                int length = files.listFiles().length;
                if (length == 0) {
                    ToastUtil.showShortToast("音色库不存在！");
                } else {
                    // Built once around deleteOnClick and reused.
                    if (deleteDialog == null) {
                        deleteDialog = new UpdateVerDialog(this, deleteOnClick,
                                "是否删除音色库", "");
                    }
                    deleteDialog.showDialog();
                }
            }else {
                ToastUtil.showShortToast("音色库不存在！");
            }
        }else {
            ToastUtil.showShortToast("音色库不存在！");
        }
    }

    @Click(R.id.bookPath)
    public void changeBookPath() {
        if (bookPathDialog == null) {
            bookPathDialog = new BookPathDialog(this);
        }
        bookPathDialog.showDialog();
    }

    //推荐应用
    @Click(R.id.recommendApplication)
    public void recommendApplication(){
        Intent intent = new Intent(this,RecommendApplicationActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.cancellation)
    public void cancellation() {
        String quitPrompt = "是否退出登录";
        // User state "1" passes 1 as the dialog's last argument and other states pass 0; the
        // dialog is built only once, so the value from the first tap stays for later taps.
        if (AppSharePreference.getUserState().equals("1")) {
            if (userQuitDialog == null) {
                userQuitDialog = new UserQuitDialog(this, quitPrompt, logoutClick, 1);
            }
            userQuitDialog.showDialog();
        } else {
            if (userQuitDialog == null) {
                userQuitDialog = new UserQuitDialog(this, quitPrompt, logoutClick, 0);
            }
            userQuitDialog.showDialog();
        }


    }

    /**
     * Stored "false" shows the my_set_up_on image and "true" shows my_set_up_off, the same mapping
     * setWifiSwitchState uses.
     */
    private void getWifiSwitchState() {
        if ("false".equals(AppSharePreference.getWhetherToContinue())) {
            wifiswitch.setImageResource(R.mipmap.my_set_up_on);
        } else if ("true".equals(AppSharePreference.getWhetherToContinue())) {
            wifiswitch.setImageResource(R.mipmap.my_set_up_off);
        }
    }

    /**
     * b is the value just stored, so the icon follows the new preference.
     */
    private void setWifiSwitchState(boolean b) {
        if (!b) {
            wifiswitch.setImageResource(R.mipmap.my_set_up_on);
        } else {
            wifiswitch.setImageResource(R.mipmap.my_set_up_off);
        }

    }

    @Override
    @UiThread
    public void updateSuccess(JSONObject jsonObject) {
        cancelProgressDialog();
        LogUtils.println("检查版本成功" + jsonObject.toString());
        // state is read as a string: "0" only shows the message, "1" or "2" start the version
        // service, and any other value does nothing beyond closing the progress dialog.
        String state = TypeUtils.getJsonString(jsonObject, "state");
        if ("0".equals(state)) {
            String message = TypeUtils.getJsonString(jsonObject, "message");
            alertMessage(message);
        } else {
            if (state.equals("1") || state.equals("2")) {
                JSONObject dataJsonObect = TypeUtils.getJsonObject(jsonObject,
                        "data");
                apkUrl = TypeUtils.getJsonString(dataJsonObect, "Link");
                String name = TypeUtils.getJsonString(dataJsonObect, "Name");
                String content = TypeUtils.getJsonString(dataJsonObect, "Memo");

                // The reply's Link, Memo and Name go out as downloadUrl, content and name, with
                // type fixed at 2.
                VersionService_.intent(this).extra("downloadUrl", apkUrl)
                        .extra("content", content).extra("name", name)
                        .extra("type", 2).start();
            }
        }
    }

    @Override
    @UiThread
    public void updateError(String error) {
        // The progress dialog is closed on the error path as well, so it never stays on screen.
        cancelProgressDialog();
        alertMessage(error);
        LogUtils.println("检查版本失败" + error.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelProgressDialog();
        // Each dialog is cancelled only if it was created and is showing; userQuitDialog is
        // checked with isShowing instead of dialogIsShow.
        if (null != textAlertDialog && textAlertDialog.dialogIsShow()) {
            textAlertDialog.cancelDialog();
        }
        if (null != deleteDialog && deleteDialog.dialogIsShow()) {
            deleteDialog.cancelDialog();
        }
        if (null != bookPathDialog && bookPathDialog.dialogIsShow()) {
            bookPathDialog.cancelDialog();
        }
        if (null != userQuitDialog && userQuitDialog.isShowing()) {
            userQuitDialog.cancelDialog();
        }
    }

    @Override
    @UiThread
    public void recommendAppSuccess(JSONObject jsonObject) {
        LogUtils.println("应用推荐成功"+jsonObject.toString());
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // Here state "0" means a usable reply, unlike the update reply, where "0" only shows a
        // message.
        if("0".equals(state)){
            if(null==listItems){
                listItems = new ArrayList<Map<String,String>>();
            }
            JSONArray dataJson = TypeUtils.getJsonArray(jsonObject, "data");
            // Empty data leaves the grid untouched; otherwise a new adapter is set over the whole
            // accumulated list.
            if(dataJson.size()>0) {
                for (int i = 0;i < dataJson.size();i++) {
                    Map<String,String> map = new HashMap<>();
                    // The map keys repeat the JSON field names, and each value is read as a
                    // string.
                    map.put("ID", TypeUtils.getJsonString(dataJson.getJSONObject(i),"ID"));
                    map.put("Title", TypeUtils.getJsonString(dataJson.getJSONObject(i),"Title"));
                    map.put("LogoUrl", TypeUtils.getJsonString(dataJson.getJSONObject(i),"LogoUrl"));
                    map.put("AppLink", TypeUtils.getJsonString(dataJson.getJSONObject(i),"AppLink"));
                    listItems.add(map);
                }
                RecommendGridAdapter adapter = new RecommendGridAdapter(this,listItems);
                recommendGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    public void recommendAppError(String error) {
        LogUtils.println("应用推荐失败" + error.toString());

    }
}
