/*
 * Keeps the download state of many books in a map keyed by book id and ties it to
 * DownloadBookService_, which it binds in resume and unbinds in pause. Once bound, it registers
 * itself as the service's ProgressListener and reconciles its map with the service's own download
 * list, then asks LocalBookStatus to refresh. Progress, success and error events are first passed
 * to the caller's listener, then applied to the item view attached to that book's entry.
 * downloadBook starts or cancels a service download by intent and records or drops the map entry;
 * getCurrProgress attaches a view to an existing entry and reports its progress.
 */
package com.lorritix.pianostave.manage.book;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.service.book.DownloadBookService_;
import com.lorritix.pianostave.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 下载bookService Manage
 */
public class DownloadBookServiceManage implements
		DownloadBookService.ProgressListener {

	/**
	 * Outer listener that receives each service event before this class updates its own views; may
	 * be null.
	 */
	DownloadBookService.ProgressListener progressListener;
	/**
	 * Set by onServiceConnected and cleared by onServiceDisconnected; downloadBook needs it
	 * non-null, so it must run after the connection has been made.
	 */
	DownloadBookService downloadBookService;
	// 要显示的一个Map<bookId,Itemview>
	Map<Integer, ItemOnlineBookDownload> downloads;
	/**
	 * Told to refresh after each reconciliation with the service.
	 */
	LocalBookStatus localBookStatus;
	private BaseActivity baseActivity;
	/**
	 * Built once in the constructor and reused for every bind and unbind, so unbindService
	 * receives the same connection object that bindService was given.
	 */
	private ServiceConnection conn;

	public DownloadBookServiceManage(BaseActivity baseActivity,
			DownloadBookService.ProgressListener progressListener, LocalBookStatus localBookStatus) {
		this.baseActivity = baseActivity;
		this.progressListener = progressListener;
		downloads = new HashMap<Integer, DownloadBookServiceManage.ItemOnlineBookDownload>();
		this.localBookStatus = localBookStatus;
		createServiceConnection();
	}

	public void createServiceConnection() {
		conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				downloadBookService = ((DownloadBookService.DownloadBookIBinder) service)
						.getService();
				// 设置进度回调接口
				downloadBookService.setProgressListener(DownloadBookServiceManage.this);
				// 判断服务中是否存在下载
				Map<Integer, DownloadBookService.DownloadBookValue> bookDownloadServices = downloadBookService
						.getBookDownloadServices();
				// 与服务中的下载列表同步
				if (downloads != null) {
					// The first pass drops local entries whose id the service no longer tracks;
					// for example, local {3,7} against service {7} leaves {7}. Removal goes
					// through the iterator to avoid ConcurrentModificationException.
					for (Iterator<Integer> it = downloads.keySet().iterator(); it
							.hasNext();) {
						int bookIdKey = it.next();
						DownloadBookService.DownloadBookValue downloadBookValue = bookDownloadServices
								.get(bookIdKey);
						// 如果不存在,移除
						if (downloadBookValue == null) {
							it.remove();
						}
					}
				}
				// 添加新的
				if (bookDownloadServices != null) {
					// The second pass adds an empty entry (no view, progress 0) for each service
					// download not yet known locally, so local {7} against service {7,9} becomes
					// {7,9}; existing entries keep their view and progress.
					for (Iterator<Integer> it = bookDownloadServices.keySet()
							.iterator(); it.hasNext();) {
						int bookIdKey = it.next();
						ItemOnlineBookDownload itemOnlineBookDownload = downloads
								.get(bookIdKey);
						if (itemOnlineBookDownload == null) {
							downloads
									.put(bookIdKey,
											new DownloadBookServiceManage.ItemOnlineBookDownload());
						}
					}
				}
				// 通知书籍通知，是否存在。
				localBookStatus.notifyDataSetChanged();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Detaches this object from the service before dropping the reference.
				downloadBookService.setProgressListener(null);
				downloadBookService = null;
			}
		};

	}

	/**
	 * 进入响应onResume
	 */
	public void resume() {
		// BIND_AUTO_CREATE creates the service if needed; the map is reconciled only once
		// onServiceConnected runs, not when this call returns.
		Intent intent = new Intent(baseActivity, DownloadBookService_.class);
		// 绑定服务
		baseActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * onPause
	 */
	public void pause() {
		// 解除与服务的绑定
		if (downloadBookService != null) {
			downloadBookService.setProgressListener(null);
		}
		// The listener is cleared before this, so no progress event reaches this object while it
		// is unbound.
		baseActivity.unbindService(conn);
	}

	/**
	 * onDestroy
	 */
	public void destroy() {
		if (downloads != null) {
			// Only local state is cleared; no cancel intent is sent to the service.
			downloads.clear();
		}

	}

	@Override
	public void progressChange(int progress, int bookid) {
		// Events with book id 0 are ignored entirely, including forwarding to the outer listener.
		if (bookid != 0) {
			if (progressListener != null) {
				progressListener.progressChange(progress, bookid);
			}
			// 刷新界面，刷新按钮状态
			ItemOnlineBookDownload itemOnlineBookDownload = downloads
					.get(bookid);
			if (itemOnlineBookDownload != null) {
				ItemOnlineBookDownloadInterface itemOnlineBookView = itemOnlineBookDownload.itemOnlineBookView;
				// Progress is stored even without an attached view, so a view attached later
				// through getCurrProgress starts from this value.
				itemOnlineBookDownload.progress = progress;
				// The view is drawn to only when its isUpdate returns true for this book id.
				if (itemOnlineBookView != null
						&& itemOnlineBookView.isUpdate(bookid)) {
					itemOnlineBookView.setDownloadProgress(progress);
				}
			}
		}
	}

	@Override
	public void downloadBookSuccess(int bookid) {
		if (progressListener != null) {
			progressListener.downloadBookSuccess(bookid);
		}
		// 刷新界面，刷新按钮状态。
		ItemOnlineBookDownload itemOnlineBookDownload = downloads.get(bookid);
		if (itemOnlineBookDownload != null) {
			ItemOnlineBookDownloadInterface itemOnlineBookView = itemOnlineBookDownload.itemOnlineBookView;
			if (itemOnlineBookView != null
					&& itemOnlineBookView.isUpdate(bookid)) {
				// Progress -1 with status 1 follows success; the entry is then removed, so
				// getCurrProgress returns -1 for this book.
				itemOnlineBookView.setButtonStatus(-1,1);
			}
		}
		downloads.remove(bookid);
	}

	@Override
	public void downloadBookError(String msg, int bookid) {
		if (progressListener != null) {
			progressListener.downloadBookError(msg, bookid);
		}
		// Errors reuse the cancel path, so the button gets status 2 and the entry is dropped; no
		// cancel intent is sent to the service.
		cancelDownloadBook(bookid);
	}

	public void cancelDownloadBook(int bookId) {
		// 刷新界面，刷新按钮状态。
		ItemOnlineBookDownload itemOnlineBookDownload = downloads.get(bookId);
		if (itemOnlineBookDownload != null) {
			ItemOnlineBookDownloadInterface itemOnlineBookView = itemOnlineBookDownload.itemOnlineBookView;
			if (itemOnlineBookView != null
					&& itemOnlineBookView.isUpdate(bookId)) {
				// Progress -1 with status 2 here, whereas a newly started download uses progress 0
				// with the same status 2.
				itemOnlineBookView.setButtonStatus(-1,
						2);
			}
		}
		downloads.remove(bookId);
	}

	/**
	 * 获取当前进度
	 * 
	 * @param bookId
	 * @param itemOnlineBookDownloadInterface
	 * @return 未在下载时返回 -1
	 */
	public int getCurrProgress(int bookId,
			ItemOnlineBookDownloadInterface itemOnlineBookDownloadInterface) {
		// Also hands the caller's view to the entry so later progress events reach it; an entry
		// created by reconciliation gets its view only here.
		ItemOnlineBookDownload itemOnlineBookDownload = downloads.get(bookId);
		if (itemOnlineBookDownload != null) {
			itemOnlineBookDownload.itemOnlineBookView = itemOnlineBookDownloadInterface;
			return itemOnlineBookDownload.progress;
		} else {
			// 说明没有在下载
			return -1;
		}
	}

	/**
	 * 启动下载逻辑
	 * 
	 */
	public void downloadBook(int bookId,
			ItemOnlineBookDownloadInterface itemOnlineBookView) {
		// 判断网络以及是否继续下载
		if (!NetworkUtils.isWifi()
				&& "false"
						.equals(AppSharePreference.getWhetherToContinue())) {
			// Off wifi with the stored preference "false", the dialog is shown and nothing is
			// started or cancelled, because this check runs before both branches.
			baseActivity.showWhetherToContinueDialog();
			return;
		}
		Intent intent = new Intent(baseActivity, DownloadBookService_.class);
		// 获取当前的下载状态。
		ItemOnlineBookDownload itemOnlineBookDownload = downloads.get(bookId);
		// A map entry counts as an active download, so the same call toggles: the first call
		// starts the download and the next one cancels it.
		boolean isDownload = itemOnlineBookDownload != null;
		// 不是正在下载
		if (!isDownload) {
			// 判断多个书籍同时下载
			if (downloadBookService.getDownloadServicesSize() > 10) {
				// The check is strictly greater than 10: with 10 downloads in the service a new
				// one still starts, and with 11 it is refused.
				baseActivity.alertMessage("队列数量过多。");
			} else {
				// The tabs' lists all bind at once and the service keeps one listener, so the list
				// the download is started from takes it.
				downloadBookService.setProgressListener(this);
				// 启动下载服务
				intent.putExtra("bookid", bookId);
				// On this branch operating 1 requests a start; the cancel branch below sends
				// operating 2 with only the book id.
				intent.putExtra("itemData", itemOnlineBookView.getItemData());
				intent.putExtra("operating", 1);
				baseActivity.startService(intent);
				// 刷新界面为正在下载的状态.
				itemOnlineBookView.setButtonStatus(
						0, 2);
				// The entry is created with the starting view and progress 0, which is what
				// getCurrProgress returns until the first progress event.
				downloads.put(bookId,
						new DownloadBookServiceManage.ItemOnlineBookDownload(
								itemOnlineBookView));
			}
		} else {
			// 取消正在下载的状态。
			intent.putExtra("bookid", bookId);
			intent.putExtra("operating", 2);
			baseActivity.startService(intent);
			// The map entry is dropped at once rather than waiting for a service event.
			cancelDownloadBook(bookId);
		}
	}

	/**
	 * 
	 * 接口 判断本地表中是否有系谱
	 */
	public interface LocalBookStatus {
		public boolean localIsExist(int bookId);

		public void notifyDataSetChanged();
	}

	/**
	 * 
	 * 刷新book界面
	 */
	public static class ItemOnlineBookDownload {
		/**
		 * Null for entries created by reconciliation until getCurrProgress supplies one.
		 */
		ItemOnlineBookDownloadInterface itemOnlineBookView;
		int progress;
		public ItemOnlineBookDownload() {
		}
		public ItemOnlineBookDownload(
				ItemOnlineBookDownloadInterface itemOnlineBookView) {
			this.itemOnlineBookView = itemOnlineBookView;
		}
	}

	/**
	 * 
	 * 下载书籍接口
	 */
	public interface ItemOnlineBookDownloadInterface {
		/**
		 * Asked before each update with the event's book id; the update goes ahead only on true.
		 */
		boolean isUpdate(int bookId);

		void setDownloadProgress(int progress);

		void setButtonStatus(int progress, int status);

		void setUiButtonStatus(int progress, int status);
		BookInfo getItemData();
	}

}
