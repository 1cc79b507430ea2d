/*
 * Lists the user's collected scores from CollectionDatabase and shows an empty-state layout when
 * there are none. onCreateView inflates the layout and finds the list and empty view, and onResume
 * reloads the collection each time and attaches or refreshes the adapter.
 */
package com.lorritix.piano.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorritix.piano.adapter.SongSpectrumAdapter;
import com.lorritix.piano.db.CollectionDatabase;
import com.lorritix.piano.entity.CollectionItem;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SongSpectrumCollectionFragment extends Fragment implements View.OnClickListener{

	private Context context;
	private View rootView;
	private SongSpectrumAdapter adapter;
	
	private ImageLoader imageLoader;
	
	private ListView listView;
	private LinearLayout emptyView;
	private List<CollectionItem> songs = new ArrayList<CollectionItem>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_mycollection_listview, null);
		imageLoader = new ImageLoader(Glide.with(this));
		
		initViews();
		setupEmptyView();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		CollectionDatabase cdb = new CollectionDatabase();
		
		// The same songs list is refilled in place, so the instance the adapter was built with is
		// the one updated before notifyDataSetChanged.
		if(songs.size() > 0){
			songs.clear();
		}
		songs.addAll(cdb.query("", ""));
		
		if(adapter == null){
			adapter = new SongSpectrumAdapter(context, songs);
			listView.setAdapter(adapter);
		}else{
			// Reattaches the adapter if the list currently holds a different one.
			if(listView.getAdapter() != adapter){
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		
		
		// The empty view is toggled after every reload, so it matches the latest query result.
		if(songs.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	

	private void initViews() {
		listView = (ListView)rootView.findViewById(R.id.listview);
		emptyView = (LinearLayout)rootView.findViewById(R.id.collectNull);
		
	}
	private void setupEmptyView() {
	}

	@Override
	public void onClick(View v) {
	}

}
