/*
 * Tracks the download state of the single book currBookId with a flag and a progress value instead
 * of a map, and shows it on one ItemOnlineBookView. Like DownloadBookServiceManage, it binds the
 * service in resume and unbinds it in pause. On connect it registers itself as the service's
 * listener and scans the service's downloads for currBookId to restore the flag and progress.
 * Service events for every book are forwarded to the caller's listener, but only those for
 * currBookId change the view or the flag. downloadBook toggles between starting and cancelling
 * based on isDownload.
 */
package com.lorritix.pianostave.manage.book;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.service.book.DownloadBookService_;
import com.lorritix.pianostave.utils.NetworkUtils;
import com.lorritix.pianostave.views.book.ItemOnlineBookView;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 针对单个书籍下载。
 */
public class DownloadBookServiceOneManage implements
		DownloadBookService.ProgressListener {

	/**
	 * Receives each event for any book id, before the currBookId filter is applied; may be null.
	 */
	DownloadBookService.ProgressListener progressListener;
	/**
	 * Assigned on connect and cleared on disconnect; downloadBook needs it to be set.
	 */
	DownloadBookService downloadBookService;
	private BaseActivity baseActivity;
	private ServiceConnection conn;

	/*
	 * 只针对一个书籍
	 */
	int currBookId;
	/**
	 * The single view that all UI updates for currBookId go to.
	 */
	ItemOnlineBookView itemOnlineBookView;
	// 是否在下载状态
	boolean isDownload;
	// 目前进度
	int progress;

	/**
	 * 
	 * @param baseActivity
	 * @param progressListener
	 * @param currBookId
	 *            当前书籍的id
	 * @param itemOnlineBookView
	 */
	public DownloadBookServiceOneManage(BaseActivity baseActivity,
			DownloadBookService.ProgressListener progressListener, int currBookId,
			ItemOnlineBookView itemOnlineBookView) {
		this.currBookId = currBookId;

		this.baseActivity = baseActivity;
		this.progressListener = progressListener;
		this.itemOnlineBookView = itemOnlineBookView;
		isDownload = false;
		createServiceConnection();
	}

	public void createServiceConnection() {
		conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				downloadBookService = ((DownloadBookService.DownloadBookIBinder) service)
						.getService();
				// 设置进度通知
				downloadBookService.setProgressListener(DownloadBookServiceOneManage.this);
				// 判断服务当前是否在下载
				Map<Integer, DownloadBookService.DownloadBookValue> bookDownloadServices = downloadBookService
						.getBookDownloadServices();
				// 遍历查询当前的书籍是否存在服务中
				if (bookDownloadServices != null) {
					Iterator<Integer> it = bookDownloadServices.keySet()
							.iterator();
					// The flag is reset before the scan, so a book the service no longer holds
					// reads as not downloading; if the service map is null, the flag keeps its
					// previous value.
					isDownload = false;
					while (it.hasNext()) {
						int bookIdKey = it.next();
						// 说明就是这个书籍
						if (bookIdKey == currBookId) {
							isDownload = true;
							DownloadBookService.DownloadBookValue downloadBookValue = bookDownloadServices
									.get(bookIdKey);
							// 取出进度
							progress = 0;
							if (downloadBookValue != null) {
								progress = downloadBookValue.getProgress();
							}
							// Restores the in-progress look through setUiButtonStatus with the
							// service's progress, for example 40 with status 2.
							itemOnlineBookView.setUiButtonStatus(progress,
									2);
						}
					}
				}

			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				downloadBookService.setProgressListener(null);
				downloadBookService = null;
			}
		};

	}

	/**
	 * 进入响应onResume
	 */
	public void resume() {
		// The scan of the service's downloads happens later, in onServiceConnected.
		Intent intent = new Intent(baseActivity, DownloadBookService_.class);
		// 绑定服务
		baseActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * onPause
	 */
	public void pause() {
		// Clearing the listener first stops events from arriving during the unbind.
		if (downloadBookService != null) {
			downloadBookService.setProgressListener(null);
		}
		// 解除与服务的绑定
		baseActivity.unbindService(conn);
	}

	@Override
	public void progressChange(int progress, int bookid) {
		// Id 0 is dropped before forwarding, as in the multi-book manager.
		if (bookid != 0) {
			if (progressListener != null) {
				progressListener.progressChange(progress, bookid);
			}
			if (bookid == currBookId) {
				// Kept so getCurrProgress can answer without asking the service.
				this.progress = progress;
				// 更新进度
				itemOnlineBookView.setDownloadProgress(progress);
			}
		}
	}

	@Override
	public void downloadBookSuccess(int bookid) {
		if (progressListener != null) {
			progressListener.downloadBookSuccess(bookid);
		}
		// 刷新界面，刷新按钮状态。
		if (bookid == currBookId) {
			// Status 1 with progress -1 after success; the flag clears, so getCurrProgress then
			// returns -1.
			itemOnlineBookView.setButtonStatus(-1,
					1);
			isDownload = false;
		}
	}

	@Override
	public void downloadBookError(String msg, int bookid) {
		if (progressListener != null) {
			progressListener.downloadBookError(msg, bookid);
		}
		// The flag is cleared before the shared cancel path updates the button.
		if (bookid == currBookId) {
			isDownload = false;
		}
		// cancelDownloadBook only touches the view, so other book ids pass through it with no
		// effect.
		cancelDownloadBook(bookid);
	}

	public void cancelDownloadBook(int bookId) {
		// 刷新界面，刷新按钮状态。
		if (bookId == currBookId) {
			// Only the button changes here; callers reset isDownload themselves.
			itemOnlineBookView.setButtonStatus(-1,
					2);
		}
	}

	/**
	 * 获取当前进度
	 * 
	 * @return 未在下载时返回 -1
	 */
	public int getCurrProgress() {
		// While downloading, this returns the last stored progress, for example 55 after an event
		// of 55; otherwise it returns -1.
		return isDownload ? progress : -1;
	}

	/**
	 * 启动下载逻辑
	 * 
	 */
	public void downloadBook() {
		// 判断网络以及是否继续下载
		if (!NetworkUtils.isWifi()
				&& "false"
						.equals(AppSharePreference.getWhetherToContinue())) {
			// Off wifi with the preference "false", neither a start nor a cancel goes ahead.
			baseActivity.showWhetherToContinueDialog();
			return;
		}
		Intent intent = new Intent(baseActivity, DownloadBookService_.class);
		// 不是正在下载
		if (!isDownload) {
			// 判断多个书籍同时下载
			if (downloadBookService.getDownloadServicesSize() > 10) {
				// Reached when the service already holds more than 10 downloads, that is, 11 or
				// more.
				baseActivity.alertMessage("队列数量过多。");
			} else {
				// 启动下载服务
				intent.putExtra("bookid", currBookId);
				// Here operating 1 requests a start; the branch below sends operating 2 to cancel.
				intent.putExtra("itemData", itemOnlineBookView.getItemData());
				intent.putExtra("operating", 1);
				baseActivity.startService(intent);
				// 刷新界面为正在下载的状态.
				itemOnlineBookView.setButtonStatus(
						0, 2);
				// Set right after the start intent rather than on a service event, so a second
				// call cancels.
				isDownload = true;
			}
		} else {
			// 取消下载状态。
			intent.putExtra("bookid", currBookId);
			intent.putExtra("operating", 2);
			baseActivity.startService(intent);
			cancelDownloadBook(currBookId);
			// Cleared after the cancel intent; cancelDownloadBook has already reset the view.
			isDownload = false;
		}
	}

}
