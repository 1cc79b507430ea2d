/*
 * One ranking page: a ListView backed by a RankListAdapter over rankItems, filled by a
 * RankDataLoader that reports back through a RankHandler built on this fragment. newInstance
 * stores the query string in the arguments under "queryby", and initViews reads it back.
 * onCreateView runs initViews, loadData and bindListeners in that order; loadData only attaches
 * the adapter. The network request is made in onResume, and only while rankItems is empty.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorritix.piano.adapter.RankListAdapter;
import com.lorritix.piano.fragments.BaseFragment;
import com.lorritix.piano.request.RankDataLoader;
import com.lorritix.piano.model.RankItem;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RankFragment extends BaseFragment {
    private Context context;
    private View rootView;
    private ListView listView;
    RankListAdapter adapter;
    ArrayList<RankItem> rankItems = new ArrayList<RankItem>();
    private RankDataLoader dataLoader;
    private String queryBy;
    /**
     * Created with the fragment itself, so it exists before onCreateView builds the loader that
     * posts to it.
     */
    private Handler handler = new RankHandler(this);

    public static RankFragment newInstance(String queryBy) {
        Bundle args = new Bundle();
        args.putString("queryby", queryBy);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_rank, null);
        initViews();
        loadData();
        bindListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        // rankItems is a field and outlives the view; clearing it when the view is rebuilt makes
        // onResume fetch the list again.
        if (rankItems.size() > 0)
            rankItems.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // queryBy stays null if the fragment was created without arguments.
            queryBy = bundle.getString("queryby");
        }
        adapter = new RankListAdapter(context, rankItems, queryBy);
        dataLoader = new RankDataLoader(context, handler);
    }

    @Override
    protected void loadData() {
        listView = (ListView) rootView.findViewById(R.id.lv_rank);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(new RankItemClickListener(this));
    }

    @Override
    public void onResume() {
        // Skips the request when the list already holds items, so going back and forth between
        // pages does not reload them.
        if (rankItems.size() <= 0)
            dataLoader.loadRankList(queryBy);
        super.onResume();
        MobclickAgent.onPageStart("RankFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RankFragment");
    }
}
