/*
 * Shows the locally stored books in a list, with a header view listing recently practised books
 * read from SQLite. Opening a book needs it unzipped first: unZipFiles records the book in
 * bookInfo and the service later calls bookUnZipSuccess or bookUnZipError, which open the details
 * screen or drop the book from the list. A non-null bookInfo marks an unzip in progress, and it
 * blocks a second one. Deletion runs long press, confirm dialog, deleteLocalBook, then a success
 * or error callback. refreshRecently keeps only the first four recent entries and deletes the rest
 * from the database.
 */
package com.lorritix.pianostave.fragment.book;

import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.adapter.book.LocalBookAdapter;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.database.book.RecentlyPracticeSQLite;
import com.lorritix.pianostave.dialog.ask.ConfirmCancelAskDialog;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.iview.book.ILocalBookOperatingView;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.LocalBookOperatingService;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.service.book.impl.LocalBookOperatingServiceImpl;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.BookRecentPreviewView;
import com.lorritix.pianostave.views.book.BookRecentPreviewView_;
import com.lorritix.pianostave.views.book.ItemLocalBookView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/***
 * 本地收藏乐谱
 */

@EFragment(R.layout.fragment_local_book)
public class LocalBookFragment extends BaseFragment implements IBookUnZipView,
		ItemLocalBookView.ItemLocalBookListener, BookRecentPreviewView.BookRecentPreviewClick,
		ItemLongClickListener<ItemLocalBookView>, ILocalBookOperatingView {

	@ViewById
	ListView listView;

	LocalBookAdapter localBookAdapter;

	BookRecentPreviewView bookRecentPreviewView;

	private BitmapLoader bitmapLoader;

	@Bean(value = BookUnZipServiceImpl.class)
	BookUnZipService bookUnZipService;

	@Bean(value = LocalBookOperatingServiceImpl.class)
	LocalBookOperatingService localBookOperatingService;

	BookInfo bookInfo;

	ItemLocalBookView itemLocalBookView;

	RecentlyPracticeSQLite practiceSQLite;

	/**
	 * Runs once the views are bound. Both services get this fragment as their callback view, and
	 * the header is added before setAdapter. bookInfo is reset so the first unzip request is
	 * accepted.
	 */
	@Override
	@AfterViews
	public void initView() {
		practiceSQLite = new RecentlyPracticeSQLite();
		bookUnZipService.init(this);
		localBookOperatingService.init(this);
		bookRecentPreviewView = BookRecentPreviewView_.build(getBaseActivity());
		bookRecentPreviewView.setBookRecentPreviewClick(this);
		bitmapLoader = new DefaultBitmapLoader(getBaseActivity(),
				R.mipmap.online_book_icon);
		localBookAdapter = new LocalBookAdapter(getBaseActivity(),
				bitmapLoader, this, this);
		listView.addHeaderView(bookRecentPreviewView);
		listView.setAdapter(localBookAdapter);
		bookInfo = null;
	}

	@Override
	public void refresh() {
		super.refresh();
		// The adapter is null until initView has run, so an early refresh only reloads the recent
		// list.
		if (localBookAdapter != null) {
			localBookAdapter.refresh();
		}
		refreshRecently();
	}

	/*** 刷新最近练习 **/
	public void refreshRecently() {
		if (practiceSQLite != null) {
			List<RecentlyPracticeBean> recentlyPracticeBeans = practiceSQLite
					.queryMusicScoreInfo(-1, "");
			// Trims the list in place before the header sees it, so the header is given at most
			// four entries.
			delete(recentlyPracticeBeans);
			bookRecentPreviewView.loadData(recentlyPracticeBeans, bitmapLoader);
		}
	}

	/*** 删除操作 **/
	public void delete(List<RecentlyPracticeBean> recentlyPracticeBeans) {
		try {
			// Example with six entries: i stays at 4 because each removal shifts the next entry
			// down and i-- undoes the loop step. This builds "'id4','id5'" and leaves four
			// entries. The comma test uses the shrinking size, so no trailing comma is added.
			if (TypeUtils.getListSize(recentlyPracticeBeans) > 4) {
				StringBuffer bookIDs = new StringBuffer();
				for (int i = 4; i < TypeUtils.getListSize(recentlyPracticeBeans); i++) {
					RecentlyPracticeBean recentlyPracticeBean = TypeUtils
							.getObject(recentlyPracticeBeans, i);
					bookIDs.append("'");
					bookIDs.append(recentlyPracticeBean.bookId);
					bookIDs.append("'");
					if (i < TypeUtils.getListSize(recentlyPracticeBeans) - 1) {
						bookIDs.append(",");
					}
					recentlyPracticeBeans.remove(i);
					i--;
				}
				// The quoted, comma-separated id list is passed to practiceSQLite.delete in one
				// call.
				practiceSQLite.delete(bookIDs.toString());
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed, so the list may be left partly trimmed.
			ErrorUtils.outErrorLog(e);
		}

	}

	@Override
	public void leave() {
		super.leave();
	}

	@Override
	@UiThread
	public void bookUnZipSuccess(int bookId) {
		// Dismisses the dialog shown in unZipFiles. If bookInfo was cleared, for example by
		// onDestroyView, nothing is opened.
		cancelLoadDataProgressDialog();
		if (bookInfo == null) {
			return;
		}
		// Sets the in-memory record to "0", the same value recordBookClcik tests to open a book
		// without unzipping.
		bookInfo.totalTime = "0";
		if (itemLocalBookView != null) {
			itemLocalBookView.updateData();
		}
		BookLocalDetailsActivity_.intent(getBaseActivity())
				.bookId(bookInfo.bookID).bookInfo(bookInfo).start();
		// Clearing both fields ends the in-progress state so the next unZipFiles call is accepted.
		bookInfo = null;
		itemLocalBookView = null;
	}

	@Override
	@UiThread
	public void bookUnZipError(String message) {
		cancelLoadDataProgressDialog();
		// When a list book failed, it is removed from the adapter's list. Otherwise the list is
		// left alone and the recent list is reloaded.
		if (bookInfo != null) {
			List<BookInfo> localBookList = localBookAdapter.getLocalBookList();
			localBookList.remove(bookInfo);
			localBookAdapter.notifyDataSetChanged();
		} else {
			refreshRecently();
		}
		alertMessage(message);
		bookInfo = null;
	}

	@Override
	public void unZipFiles(BookInfo bookInfo,
			ItemLocalBookView itemLocalBookView) {
		if (bookInfo != null) {
			// Only one unzip runs at a time; while bookInfo is set, further requests just show a
			// wait message.
			if (this.bookInfo == null) {
				showLoadDataProgressDialog();
				this.bookInfo = bookInfo;
				this.itemLocalBookView = itemLocalBookView;

				bookUnZipService.bookUnZip(bookInfo);
			} else {
				alertMessage("上次正在解压,请稍后.");
			}
		}
	}

	@Override
	public void recordBookClcik(int bookId) {
		if (localBookAdapter != null) {
			BookInfo bookInfo = localBookAdapter.getBookSQLite().queryBookInfo(
					bookId);
			if ("0".equals(bookInfo.totalTime)) {
				// 已经解压成功,直接打开
				BookLocalDetailsActivity_.intent(getContext())
						.bookId(bookInfo.bookID).bookInfo(bookInfo).start();
			} else {
				// A null item view means bookUnZipSuccess skips updateData and only opens the
				// details screen.
				unZipFiles(bookInfo, null);
			}
		}
	}

	ConfirmCancelAskDialog confirmCancelAskDialog;
	BookInfo deleteBookInfo;

	@Override
	public void longClick(ItemLocalBookView itemLocalBookView) {
		// Held in a field until the user confirms; the dialog is created once and reused.
		deleteBookInfo = itemLocalBookView.getBookInfo();
		if (confirmCancelAskDialog == null) {
			confirmCancelAskDialog = new ConfirmCancelAskDialog(this);
		}
		confirmCancelAskDialog.show();
		confirmCancelAskDialog.setTitleAndroidContent("删除", "删除\""
				+ deleteBookInfo.bookName + "\"?");
		// The string matches the public method deleteLocalBook below.
		confirmCancelAskDialog.setRunMethod("deleteLocalBook");
	}

	public void deleteLocalBook() {
		// Deletes whatever book the most recent longClick stored.
		localBookOperatingService.deleteLocalBook(deleteBookInfo);
	}

	@Override
	@UiThread
	public void deleteLocalBookSuccess(BookInfo bookInfo) {
		if (localBookAdapter != null) {
			localBookAdapter.getLocalBookList().remove(bookInfo);
			localBookAdapter.notifyDataSetChanged();
			// The deleted book may also be in the recent list, so that list is reloaded too.
			refreshRecently();
		}
		alertMessage("删除成功");
	}

	@Override
	@UiThread
	public void deleteLocalBookError(String message) {
		deleteBookInfo = null;
		alertMessage(message);
	}

	@Override
	public void onDestroyView() {
		// Releases the adapter, closes the database and cancels an open dialog. Clearing bookInfo
		// makes a late bookUnZipSuccess return without opening anything.
		if (localBookAdapter != null) {
			localBookAdapter.destroy();
		}
		if (practiceSQLite != null) {
			practiceSQLite.closeTab();
		}
		if (confirmCancelAskDialog != null && confirmCancelAskDialog.isShowing()) {
			confirmCancelAskDialog.cancel();
		}
		bookInfo = null;
		itemLocalBookView = null;
		super.onDestroyView();
	}

}
