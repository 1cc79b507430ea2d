/*
 * Shows the user's local score list under a header shelf of four cover slots for recent play
 * records, and opens a score's stave screen when a cover is tapped. onCreateView builds the list
 * and header and fills the adapter from BookDao. When shown, onResume and onHiddenChanged each
 * reload the books, trim play records to the first four returned, redraw the covers and notify the
 * adapter. refreshCovers reads localBooks and imageLoader, so both must be set before it runs.
 * onResume also starts a BookSyncTask with the shared handler.
 */
package com.lorritix.piano.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorritix.piano.activity.book.BookLocalStaveActivity;
import com.lorritix.piano.adapter.LocalBookAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.db.BookDao;
import com.lorritix.piano.db.PlayRecordManager;
import com.lorritix.piano.entity.LocalBook;
import com.lorritix.piano.entity.MusicScore;
import com.lorritix.piano.sync.BookSyncTask;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LocalBookFragment extends Fragment implements View.OnClickListener{

	private Context context;
	private View contentView;
	private ListView listView;
	private ViewGroup headerView;
	private ImageView  bookView1;
	private ImageView  bookView2;
	private ImageView  bookView3;
	private ImageView  bookView4;
	
	private ImageLoader imageLoader;
	ImageView headerImage;
	
	/**
	 * The four header slots in layout order; refreshCovers fills them and tags each with its
	 * LocalBook so onClick can find the book id.
	 */
	ImageView[] coverViews;	
	
	List<MusicScore> books;
	List<LocalBook> localBooks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		context = getActivity();
		contentView = inflater.inflate(R.layout.fragment_localbook_listview, null);
		headerView = (ViewGroup) inflater.inflate(R.layout.recordbook_layout , null);
		
		bookView1 = (ImageView)headerView.findViewById(R.id.recordBook1);
		bookView2 = (ImageView)headerView.findViewById(R.id.recordBook2);
		bookView3 = (ImageView)headerView.findViewById(R.id.recordBook3);
		bookView4 = (ImageView)headerView.findViewById(R.id.recordBook4);
		
		
		coverViews = new ImageView[4];
		coverViews[0] = bookView1;
		coverViews[1] = bookView2;
		coverViews[2] = bookView3;
		coverViews[3] = bookView4;
		
		
		listView = (ListView)contentView.findViewById(R.id.listview);
		listView.addHeaderView(headerView);
		
		BookDao db = new BookDao();
		books = db.queryBooks(PianoApp.userId,2,"");
		db.close();
		
		// The adapter and the BookSyncTask started in onResume share the handler field, which is
		// built from this fragment.
		adapter = new LocalBookAdapter(context, handler, books);
		
		listView.setAdapter(adapter);
		
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.online_book_icon);
		
		
		bookView1.setOnClickListener(this);
		bookView2.setOnClickListener(this);
		bookView3.setOnClickListener(this);
		bookView4.setOnClickListener(this);
		
		
		return contentView;
	}
	
	
	public void setHeaderImage(ImageView imgView){
		headerImage = imgView;
	}
	

	@Override
	public void onResume() {
		
		
		BookDao db = new BookDao();
		books = db.queryBooks(PianoApp.userId,2,"");
		db.close();
		
		// 只保留前4条演奏记录
		PlayRecordManager pdb = new PlayRecordManager();
		localBooks = pdb.queryRecords("", "");
		// Deletes every record past index 3 in query order, then queries again so localBooks holds
		// only what the database kept.
		for (int i = 4; i < localBooks.size(); i++) {
			pdb.delete(localBooks.get(i));
		}
		localBooks = pdb.queryRecords("", "");
		
		pdb.close();
		
		refreshCovers();
		
		if(adapter != null){
			adapter.editMode = false;
			adapter.setBooks(books);
			
		}
		
		adapter.notifyDataSetChanged();
		new BookSyncTask(context, handler, PianoApp.userId, books).start();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (imageLoader != null){
			imageLoader.clear();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden ){
			
			MobclickAgent.onPageStart("LocalBookFragment");
			MobclickAgent.onResume(context);
			
			imageLoader.clear();
			
			BookDao db = new BookDao();
			books = db.queryBooks(PianoApp.userId,2,"");
			db.close();
			
			adapter.setBooks(books);
			
			// 只保留前4条演奏记录
			PlayRecordManager pdb = new PlayRecordManager();
			localBooks = pdb.queryRecords("", "");
			for (int i = 4; i < localBooks.size(); i++) {
				pdb.delete(localBooks.get(i));
			}
			localBooks = pdb.queryRecords("", "");
			
			pdb.close();
			
			refreshCovers();
			
			
			adapter.notifyDataSetChanged();
		}else{
			MobclickAgent.onPageEnd("LocalBookFragment"); 
			MobclickAgent.onPause(context);
		}
		super.onHiddenChanged(hidden);
	}
	

	/**
	 * 刷新书架上最近演奏的曲谱封面
	 */
	 final void refreshCovers(){
		// Clears pending image loads before the slots are given new records.
		imageLoader.clear();
		// With four or more records every slot is filled, and slot i takes record 3-i: slot 0
		// shows record 3 and slot 3 shows record 0.
		if(localBooks.size() >= 4){
			for (int i = coverViews.length-1; i >=0 ; i--) {
				if(3-i<localBooks.size()){
					
					coverViews[i].setVisibility(View.VISIBLE);
					
					coverViews[i].setTag(R.id.tag_image_object,localBooks.get(3-i));
					
					imageLoader.display(localBooks.get(3-i).coverUrl, coverViews[i]);
				}else{
					coverViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}else{
			// With fewer records, slot i takes record size-1-i and the rest are hidden; for two
			// records, slot 0 shows record 1, slot 1 shows record 0, and slots 2 and 3 go
			// invisible.
			for (int i = 0; i < coverViews.length; i++) {
				if(i<localBooks.size()){
					coverViews[i].setVisibility(View.VISIBLE);
					
					coverViews[i].setTag(R.id.tag_image_object,localBooks.get(localBooks.size()-1-i));
					
					imageLoader.display(localBooks.get(localBooks.size()-1-i).coverUrl, coverViews[i]);
				}else{
					coverViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		// The header is redrawn and laid out again because it sits inside the list as a header
		// view.
		headerView.invalidate();
		headerView.requestLayout();
	}
	private Handler handler = new LocalBookHandler(this);
	
	LocalBookAdapter adapter;
	
	@Override
	public void onClick(View v) {
		
		// Only covers tagged by refreshCovers carry a LocalBook; clicks on any other view are
		// ignored.
		if(v != null && v.getTag(R.id.tag_image_object) instanceof LocalBook){
			
			Intent intent = new Intent(context,BookLocalStaveActivity.class);
			intent.putExtra("bookId", ((LocalBook)v.getTag(R.id.tag_image_object)).bookId);
			context.startActivity(intent);
		}
		
	}

}
