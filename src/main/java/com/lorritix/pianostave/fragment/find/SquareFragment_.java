/*
 * Subclass of SquareFragment that fills its view fields, click handlers and service fields, and
 * moves its service callbacks onto the main thread. onCreate installs this fragment's own notifier
 * and, through init_, registers for view changes and obtains each service before the parent's
 * onCreate runs. onCreateView keeps the root view, and onViewCreated fires onViewChanged, which
 * looks up views by id, attaches listeners and finally calls initView. Every callback override
 * posts the parent's handler to handler_, so it runs later on the main looper. builder() creates
 * instances that carry fragment arguments.
 */
package com.lorritix.pianostave.fragment.find;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.bean.TopMessageBean;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl_;
import com.lorritix.pianostave.service.find.impl.CourseCheckServiceImpl_;
import com.lorritix.pianostave.service.find.impl.FindSquareServiceImpl_;
import com.lorritix.pianostave.service.find.impl.GetTopMessageServiceImpl_;
import com.lorritix.pianostave.service.find.impl.LiveSquareServiceImpl_;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl_;
import com.lorritix.pianostave.service.live.impl.LiveEnterRoomServiceImpl_;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;

import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SquareFragment_ extends SquareFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one, so the
        // registration in init_ lands on this fragment's notifier. Restoring the previous one
        // afterwards leaves other components unaffected. init_ runs before super.onCreate so the
        // parent already sees its services.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, which is why onViewChanged
        // checks each looked-up view for null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the parent takes precedence. Otherwise fragment_square is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_square, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root makes findViewById return null once the view is gone, so no destroyed
        // view is reached through it.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so notifyViewChanged in onViewCreated
        // calls back onViewChanged here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is available because onCreate runs after the fragment is attached.
        liveEndEnterReplayService = LiveEnterReplayServiceImpl_.getInstance_(getActivity());
        liveEnterService = LiveEnterRoomServiceImpl_.getInstance_(getActivity());
        findSquareService = FindSquareServiceImpl_.getInstance_(getActivity());
        liveSquareService = LiveSquareServiceImpl_.getInstance_(getActivity());
        adFeedBackService = AdFeedBackServiceImpl_.getInstance_(getActivity());
        getTopMessageService = GetTopMessageServiceImpl_.getInstance_(getActivity());
        courseCheckService = CourseCheckServiceImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated. onViewChanged then resolves ids through this
        // class's findViewById over contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers set arguments on the returned builder and then call build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if an id resolves to a view of another type. A
        // missing id just leaves the field null.
        tipsLayout = hasViews.findViewById(R.id.tipsLayout);
        contentView = ((LinearLayout) hasViews.findViewById(R.id.contentView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout));
        joinTanba = ((ImageView) hasViews.findViewById(R.id.joinTanba));
        squareMessage = ((TextView) hasViews.findViewById(R.id.squareMessage));
        headAdvertisingView = ((HeadAdvertisingView) hasViews.findViewById(R.id.headAdvertisingView));
        {
            // Each block attaches a listener only when the id exists in the layout. The listener
            // calls the parent's click method through the outer instance.
            View view = hasViews.findViewById(R.id.tv_advice);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.adviceClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.commentList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.commentListClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.squareMessageClose);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.squareMessageCloseClick();
                    }

                }
                );
            }
        }
        // joinTanba and tipsLayout use the fields assigned above instead of looking the views up
        // again.
        if (joinTanba!= null) {
            joinTanba.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SquareFragment_.this.joinTanbaClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.findTecher);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.findStoreClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.starList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.starListClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.findStore);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.findTecherClick();
                    }

                }
                );
            }
        }
        if (tipsLayout!= null) {
            tipsLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SquareFragment_.this.tipsLayoutClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.practiceList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.practiceListClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.teachList);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SquareFragment_.this.teachListClick();
                    }

                }
                );
            }
        }
        // Called last, so the parent's setup sees every field and listener already in place.
        initView();
    }

    @Override
    public void advertiseListSuccess(final JSONObject returnJsonObject) {
        // post always enqueues, even on the main thread, so the parent's handler runs later and
        // callbacks run in the order they were posted. The argument is captured as a final
        // variable for the Runnable.
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.advertiseListSuccess(returnJsonObject);
            }
        }
        );
    }

    @Override
    public void findSquareListError(final String error) {
        // Error strings reach the parent's handler on the main thread even when the service
        // reports from a background thread.
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.findSquareListError(error);
            }
        }
        );
    }

    @Override
    public void liveEnterError(final String error) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.liveEnterError(error);
            }
        }
        );
    }

    @Override
    public void liveEnterSuccess(final JSONObject jsonObject) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.liveEnterSuccess(jsonObject);
            }
        }
        );
    }

    @Override
    public void liveEnterReplaySuccess(final JSONObject jsonObject) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.liveEnterReplaySuccess(jsonObject);
            }
        }
        );
    }

    @Override
    public void courseCheckError(final String error) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.courseCheckError(error);
            }
        }
        );
    }

    @Override
    public void messageError(final String error) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.messageError(error);
            }
        }
        );
    }

    @Override
    public void messageSuccess(final TopMessageBean topMessageBean) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.messageSuccess(topMessageBean);
            }
        }
        );
    }

    /**
     * The list reference is passed through unchanged, so changes made to it before the Runnable
     * runs are visible to the parent.
     */
    @Override
    public void liveSquareListSuccess(final ArrayList<LiveShowInfo> liveShowInfos) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.liveSquareListSuccess(liveShowInfos);
            }
        }
        );
    }

    @Override
    public void courseCheckSuccess(final JSONObject jsonObject) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.courseCheckSuccess(jsonObject);
            }
        }
        );
    }

    @Override
    public void findSquareListSuccess(final JSONObject returnJsonObject) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.findSquareListSuccess(returnJsonObject);
            }
        }
        );
    }

    @Override
    public void liveEnterReplayError(final String error) {
        handler_.post(new Runnable() {


            public void run() {
                SquareFragment_.super.liveEnterReplayError(error);
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SquareFragment>
    {


        @Override
        public SquareFragment build() {
            // The builder's args bundle becomes the fragment's arguments. A SquareFragment_ is
            // returned so the wiring above applies.
            SquareFragment_ fragment_ = new SquareFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
