/*
 * Binds the user-centre screen to its layout and services on top of UserFragment. In onCreate the
 * static OnViewChangedNotifier is swapped for this fragment's own notifier, so init_ registers the
 * fragment as a listener and assigns both services before the superclass onCreate runs.
 * onCreateView keeps the view hierarchy in contentView_, which findViewById searches.
 * onViewCreated fires that notifier, which calls onViewChanged to look up every view field and
 * then initView. The two service success callbacks are re-posted to the main looper before the
 * superclass handlers run, and FragmentBuilder_ creates instances with their arguments.
 */
package com.lorritix.pianostave.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.service.user.userimpl.MessageListImpl_;
import com.lorritix.pianostave.service.user.userimpl.RefreshInfoImpl_;

import net.sf.json.JSONObject;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFragment_
    extends UserFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is replaced only around init_ so the registration in init_ lands in
        // onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs first, so both service fields are set before the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no hierarchy, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; fragment_user is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById no longer reaches views of a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        refreshInfoService = RefreshInfoImpl_.getInstance_(getActivity());
        messageListService = MessageListImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated, so the view fields are bound once
        // the hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserFragment_ .FragmentBuilder_ builder() {
        return new UserFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        share = ((Button) hasViews.findViewById(R.id.share));
        goldBeanTextView2 = ((TextView) hasViews.findViewById(R.id.goldBeanTextView2));
        sysMessagePoint = ((ImageView) hasViews.findViewById(R.id.sysMessagePoint));
        myMessagePoint = ((ImageView) hasViews.findViewById(R.id.myMessagePoint));
        isAutheRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.isAutheRelativeLayout));
        login = ((Button) hasViews.findViewById(R.id.login));
        consumptionRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.consumptionRelativeLayout));
        myMessageRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.myMessageRelativeLayout));
        usercenter_username = ((TextView) hasViews.findViewById(R.id.usercenter_username));
        taskRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.taskRelativeLayout));
        myWorksRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.myWorksRelativeLayout));
        usercenter_login = ((Button) hasViews.findViewById(R.id.usercenter_login));
        settingRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.settingRelativeLayout));
        sysMessageRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.sysMessageRelativeLayout));
        giftRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.giftRelativeLayout));
        isAutheTextView2 = ((TextView) hasViews.findViewById(R.id.isAutheTextView2));
        usercenter_head = ((ImageView) hasViews.findViewById(R.id.usercenter_head));
        myCourseRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.myCourseRelativeLayout));
        goldBeanRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.goldBeanRelativeLayout));
        myCollectionRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.myCollectionRelativeLayout));
        // Called only after every field above is assigned, so initView can use any of them.
        initView();
    }

    @Override
    public void messageListSuccess(final JSONObject jsonObject) {
        // Hands the result to the superclass on the main thread so its handler can touch views;
        // jsonObject is final so the Runnable can capture it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserFragment_.super.messageListSuccess(jsonObject);
            }

        }
        );
    }

    @Override
    public void refreshInfoSuccess(final JSONObject jsonObject) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserFragment_.super.refreshInfoSuccess(jsonObject);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserFragment_ .FragmentBuilder_, UserFragment>
    {


        @Override
        public UserFragment build() {
            UserFragment_ fragment_ = new UserFragment_();
            // The arguments collected by the builder are set before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
