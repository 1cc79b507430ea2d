/*
 * Lists the user's collected music scores from the local WorksCollectionSQLite table, reloading on
 * every onResume. The collectNull layout shows when nothing is collected. A long press asks for
 * confirmation, and deleteCollection removes the row from the table and the item from the list.
 * The database helper is created on first resume and closed in onDestroy.
 */
package com.lorritix.pianostave.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.adapter.user.MyCollectionSongSpectrumAdapter;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.database.book.WorksCollectionSQLite;
import com.lorritix.pianostave.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SongSpectrumCollectionFragment extends BaseFragment implements
        View.OnClickListener, ItemLongClickListener<MusicScoreInfo> {
    private View currentView;
    private ListView mListview;
    private List<MusicScoreInfo> musicScoreInfos = new ArrayList<MusicScoreInfo>();
    WorksCollectionSQLite mWorksCollectionSQLite = null;
    private MyCollectionSongSpectrumAdapter songSpectrumAdapter;
    MusicScoreInfo musicScoreInfo;
    private LinearLayout collectionNull;// 音谱收藏空数据提醒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not applied. The views
        // must exist before onResume uses mListview and collectionNull.
        currentView = inflater.inflate(R.layout.fragment_mycollection_listview,
                null);
        initView();
        initData();
        return currentView;
    }

    @Override
    public void initView() {
        mListview = (ListView) currentView.findViewById(R.id.listview);
        collectionNull = (LinearLayout) currentView
                .findViewById(R.id.collectNull);
    }

    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created lazily and kept across resumes, so onDestroy closes it only if a resume
        // happened.
        if (mWorksCollectionSQLite == null) {
            mWorksCollectionSQLite = new WorksCollectionSQLite();
        }
        // The same list object is refilled rather than replaced, because the adapter was
        // constructed with it.
        if (musicScoreInfos.size() > 0) {
            musicScoreInfos.clear();
        }
        musicScoreInfos.addAll(mWorksCollectionSQLite.queryMusicScoreInfos("",
                ""));
        // Built once; later resumes refresh it, or attach it to a recreated list view.
        if (songSpectrumAdapter == null) {
            songSpectrumAdapter = new MyCollectionSongSpectrumAdapter(
                    getBaseActivity(), musicScoreInfos, this);
            mListview.setAdapter(songSpectrumAdapter);
        } else if (mListview.getAdapter() != songSpectrumAdapter) {
            mListview.setAdapter(songSpectrumAdapter);
        } else {
            songSpectrumAdapter.notifyDataSetChanged();
        }
        showNullData();
    }

    public void showNullData() {
        // Called after every reload and delete, so the placeholder follows the current row count.
        if (musicScoreInfos != null && musicScoreInfos.size() > 0) {
            collectionNull.setVisibility(View.GONE);
        } else {
            collectionNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWorksCollectionSQLite != null) {
            mWorksCollectionSQLite.closeTab();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void longClick(MusicScoreInfo musicScoreInfo) {
        // Remembers the pressed item for deleteCollection, whose name is passed as the dialog's
        // last argument.
        this.musicScoreInfo = musicScoreInfo;
        showConfirmCancelAskDialog("提示", "是否取消收藏?", "确定", "deleteCollection");
    }

    public void deleteCollection() {
        // Does nothing when no item was long-pressed or the helper has not been created by a
        // resume yet.
        if (musicScoreInfo != null && musicScoreInfos != null
                && mWorksCollectionSQLite != null) {
            // The row is keyed by the item's bookId and staffID.
            mWorksCollectionSQLite.delete(musicScoreInfo.bookId,
                    musicScoreInfo.staffID);
            // Removes the first element equal to the pressed item. musicScoreInfo stays set
            // afterwards.
            musicScoreInfos.remove(musicScoreInfo);
            if (songSpectrumAdapter != null) {
                songSpectrumAdapter.notifyDataSetChanged();
            }
            showNullData();
        }
    }

}
