/*
 * Subclass that binds views and service beans into OnlineBookFragment's fields and makes its
 * callbacks run on the main thread. onCreate obtains the services and registers this instance for
 * view changes; once the view exists, onViewChanged fills swipeRefreshLayout and listView and only
 * then calls initView, which needs both. Each overridden callback posts the base method to a
 * main-looper Handler, so it runs later on the UI thread whatever thread the service calls from.
 * FragmentBuilder_ creates instances and hands them their arguments.
 */
package com.lorritix.pianostave.fragment.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl_;
import com.lorritix.pianostave.service.book.impl.OnlineBookHotServiceImpl_;
import com.lorritix.pianostave.service.book.impl.OnlineBookServiceImpl_;

import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnlineBookFragment_
    extends OnlineBookFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public OnlineBookFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ registers the listener, then the
        // previous one is restored so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services are fetched before super.onCreate, so they are in place before initView calls
        // init on them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OnlineBookFragment_ .FragmentBuilder_ builder() {
        return new OnlineBookFragment_ .FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_featured, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bookUnZipService = BookUnZipServiceImpl_.getInstance_(getActivity());
        onlineBookService = OnlineBookServiceImpl_.getInstance_(getActivity());
        onlineBookHotService = OnlineBookHotServiceImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs initView; it must come after the
        // view exists, or the lookups would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        // initView runs only after both fields are bound, because it uses swipeRefreshLayout and
        // listView directly.
        initView();
    }

    @Override
    public void bookUnZipError(final String error) {
        // post always queues the call, even from the main thread, so it can run after
        // onDestroyView; the base method's null check on bookInfo covers that case.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.bookUnZipError(error);
            }
        });
    }

    @Override
    public void advertiseListSuccess2(final JSONObject returnJsonObject) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.advertiseListSuccess2(returnJsonObject);
            }
        });
    }

    @Override
    public void onlineBookHotListError(final String error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.onlineBookHotListError(error);
            }
        });
    }

    @Override
    public void advertiseListSuccess1(final JSONObject returnJsonObject) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.advertiseListSuccess1(returnJsonObject);
            }
        });
    }

    @Override
    public void onlineBookListSuccess(final ArrayList<BookInfo> dataList, final ArrayList<BookSortInfo> bookSortInfos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.onlineBookListSuccess(dataList, bookSortInfos);
            }
        });
    }

    @Override
    public void bookUnZipSuccess(final int bookId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.bookUnZipSuccess(bookId);
            }
        });
    }

    @Override
    public void onlineBookListError(final String error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.onlineBookListError(error);
            }
        });
    }

    @Override
    public void onlineBookHotListSuccess(final ArrayList returnJsonObject) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.onlineBookHotListSuccess(returnJsonObject);
            }
        });
    }

    @Override
    public void advertiseListSuccess(final JSONObject returnJsonObject) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OnlineBookFragment_.super.advertiseListSuccess(returnJsonObject);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OnlineBookFragment_.FragmentBuilder_ , OnlineBookFragment>
    {


        @Override
        public OnlineBookFragment build() {
            OnlineBookFragment_ fragment_ = new OnlineBookFragment_();
            // args holds whatever the builder collected before build was called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
