/*
 * Shows the score list of a book stored locally. initView runs once the layout's views are bound.
 * It takes the book from the passed BookInfo or, failing that, from the local database by bookId,
 * then sets up a header and an empty adapter and asks the cached score service for the book's
 * scores. The service answers through musicScoreSuccess or musicScoreError on the UI thread, and
 * onDestroy closes the database helper.
 */
package com.lorritix.pianostave.activity.book;

import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.YamahaBookLocalDetailsAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.service.book.impl.MusicScoreServiceCacheImpl;
import com.lorritix.pianostave.service.book.impl.YamahaMusicScoreServiceImpl;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.YamahaBookLocalDetailsHeadView;
import com.lorritix.pianostave.views.book.YamahaBookLocalDetailsHeadView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_local_details)
public class YamahaBookLocalDetailsActivity extends BaseActivity implements
        IMusicScoreView {

    @Extra
    BookInfo bookInfo;
    @Extra
    int bookId;

    @ViewById
    ListView staveListView;

    @ViewById
    TextView bookName;

    @Bean(MusicScoreServiceCacheImpl.class)
    MusicScoreServiceCacheImpl musicScoreService;

    YamahaBookLocalDetailsAdapter yamahaBookLocalDetailsAdapter;
    YamahaBookLocalDetailsHeadView yamahaBookLocalDetailsHeadView;
    BookSQLite bookSQLite;

    @Override
    @AfterViews
    public void initView() {
        // Stays null only if initView never ran, which is why onDestroy checks it before closing.
        bookSQLite = new BookSQLite();
        // Registers this activity to receive the score results, so it must happen before loadData
        // sends the request.
        musicScoreService.init(this, new YamahaMusicScoreServiceImpl());
        // The BookInfo extra takes priority, and the database is read only when the caller passed
        // just an id.
        if (bookInfo == null) {
            bookInfo = bookSQLite.queryBookInfo(bookId);
        }
        if (bookInfo == null) {
            alertMessage("数据错误。");
            finish();
        } else {
            yamahaBookLocalDetailsHeadView = YamahaBookLocalDetailsHeadView_
                    .build(this, bookInfo);
            // The header is added before setAdapter because older ListView versions reject headers
            // added after an adapter is set.
            staveListView.addHeaderView(yamahaBookLocalDetailsHeadView);
            yamahaBookLocalDetailsAdapter = new YamahaBookLocalDetailsAdapter(this,null);
            staveListView.setAdapter(yamahaBookLocalDetailsAdapter);
            loadData();
        }
    }

    public void loadData() {
        // The lookup uses the resolved book's bookID rather than the bookId extra.
        musicScoreService.musicScore(bookInfo.bookID, AppSharePreference.getAccountid());
    }

    @UiThread
    @Override
    public void musicScoreSuccess(List<MusicScoreInfo> musicScoreInfos) {
        // initView has normally set the adapter already, so the else branch swaps in the new list
        // and redraws; the header then shows how many scores arrived.
        if (yamahaBookLocalDetailsAdapter == null) {
            yamahaBookLocalDetailsAdapter = new YamahaBookLocalDetailsAdapter(this,
                    musicScoreInfos);
            staveListView.setAdapter(yamahaBookLocalDetailsAdapter);
        } else {
            yamahaBookLocalDetailsAdapter.setDataList(musicScoreInfos);
            yamahaBookLocalDetailsAdapter.notifyDataSetChanged();
        }
        yamahaBookLocalDetailsHeadView.updateData(TypeUtils
                .getListSize(musicScoreInfos));
    }

    @UiThread
    @Override
    public void musicScoreError(String error) {
        alertMessage(error);
    }

    @Override
    protected void onDestroy() {
        if (bookSQLite != null) {
            bookSQLite.closeTab();
        }
        super.onDestroy();
    }
}
