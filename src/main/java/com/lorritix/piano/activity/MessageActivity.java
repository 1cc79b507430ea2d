/*
 * Message center that shows either a system-message fragment or a user-message fragment through a
 * FragmentSwitcher. onCreate registers both fragments and shows the system one. The two tab
 * buttons switch between them, and currentFragment and currentTab remember the choice so onResume
 * and onRestart can show it again. The user tab needs a signed-in user; otherwise a login dialog
 * appears and the visible fragment stays as it was. Leaving through back or the back view clears
 * the unread counts for both message kinds before finishing.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.UserManager;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.fragments.FragmentSwitcher;
import com.lorritix.piano.fragments.SystemMessageFragment;
import com.lorritix.piano.fragments.UserMessageFragment;
import com.lorritix.piano.message.MessageStatus;
import com.lorritix.pianostave.R;

/**
 * 消息管理
 */
public class MessageActivity extends Activity implements View.OnClickListener {
    private Context context; // 上下文对象
    private Button systemMessageButton; // 系统消息
    private Button userMessageButton; // 用户消息
    private ImageView backButton; // 返回按钮

    private SystemMessageFragment systemFragment;
    private UserMessageFragment userFragment;
    private FragmentSwitcher fragmentSwitcher;

    private Fragment currentFragment; // 当前显示的碎片

    private int lastTabIndex = 0;
    private long lastClickTime = 0, lastBackTime = 0;

    private int currentTab = 0; // 当前tab

    /**
     * Set to true when the user tab is shown to a signed-in user. Because the field is static,
     * every instance shares it.
     */
    public static boolean userMessageOpened = false; // 标记是否已经打开过用户消息

    /**
     * 初始化试图内容
     */
    private void initViews() {
        systemMessageButton = (Button) findViewById(R.id.systemmessage);
        userMessageButton = (Button) findViewById(R.id.usermessage);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        systemMessageButton.setOnClickListener(this);
        userMessageButton.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // 将系统,用户消息未读数量设置为0
        new MessageStatus().clearUnread(context, 0);
        // Called with 0 and then 1, the same indices onClick uses for the system and user tabs;
        // finish() runs only after both calls.
        new MessageStatus().clearUnread(context, 1);
        finish();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back view reuses onBackPressed, so both ways out clear the unread counts.
                onBackPressed();
                break;
            case R.id.systemmessage:
                // The tab index and currentFragment are updated together so that resume and
                // restart can redisplay this choice.
                currentTab = 0;
                systemMessageButton.setBackgroundResource(R.drawable.book_tab_left_select);
                systemMessageButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title));
                userMessageButton.setBackgroundResource(R.drawable.book_tab_right);
                userMessageButton.setTextColor(PianoApp.resources.getColor(R.color.white));
                fragmentSwitcher.show(systemFragment, currentTab);
                currentFragment = systemFragment;
                break;
            case R.id.usermessage:
                // currentTab becomes 1 even when the login dialog is shown instead of the user
                // fragment.
                currentTab = 1;
                if (TextUtils.isEmpty(UserManager.getInstance().getUserId())) { // 未登录时提示登录
                    new LoginDialog(context).show();
                } else {
                    systemMessageButton.setBackgroundResource(R.drawable.book_tab_left);
                    systemMessageButton.setTextColor(PianoApp.resources.getColor(R.color.white));
                    userMessageButton.setBackgroundResource(R.drawable.book_tab_right_select);
                    userMessageButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title));
                    fragmentSwitcher.show(userFragment, currentTab);
                    currentFragment = userFragment;
                    userMessageOpened = true;
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.usercenter_messagemanage);
        initViews();

        // The fragments are created and added to the switcher here, before the first show, because
        // onResume and onRestart rely on fragmentSwitcher and currentFragment being set.
        systemFragment = new SystemMessageFragment();
        userFragment = new UserMessageFragment();
        fragmentSwitcher = new FragmentSwitcher(context);
        fragmentSwitcher.add(systemFragment);
        fragmentSwitcher.add(userFragment);
        fragmentSwitcher.show(systemFragment, currentTab);
        currentFragment = systemFragment;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Shows the remembered fragment again each time the activity comes to the foreground,
        // before super.onResume runs.
        fragmentSwitcher.show(currentFragment, currentTab);
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Also shows the remembered fragment, so after a stop the switcher shows it both here and
        // in the onResume that follows.
        fragmentSwitcher.show(currentFragment, currentTab);
    }
}
