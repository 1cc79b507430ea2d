/*
 * Deletes a locally stored book. It removes the book's extracted directory and its zip archives
 * from storage, then deletes its rows from the book, works collection and recent practice tables,
 * and reports the outcome to the view passed to init. init must be called before deleteLocalBook,
 * because the background method reads that view.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.database.book.RecentlyPracticeSQLite;
import com.lorritix.pianostave.database.book.WorksCollectionSQLite;
import com.lorritix.pianostave.iview.book.ILocalBookOperatingView;
import com.lorritix.pianostave.service.book.LocalBookOperatingService;
import com.lorritix.pianostave.utils.FileUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class LocalBookOperatingServiceImpl implements LocalBookOperatingService
{
	/**
	 * View that receives the success or error callback; each callback is sent only when its
	 * isResponseResult returns true.
	 */
	ILocalBookOperatingView iLocalBookOperatingView;
	
	@Override
	public void init(ILocalBookOperatingView iLocalBookOperatingView)
	{
		this.iLocalBookOperatingView=iLocalBookOperatingView;
	}

	@Override
	@Background
	public void deleteLocalBook(BookInfo bookInfo)
	{
		BookSQLite bookSQLite=null;
		RecentlyPracticeSQLite recentlyPracticeSQLite=null;
		WorksCollectionSQLite worksCollectionSQLite=null;
		try
		{
			// The extracted directory sits under localUri, then the machine id, then the book id.
			File file=new File(bookInfo.localUri+AppSharePreference.getMachineId()+"/"+bookInfo.bookID);
			FileUtils.deleteAll(file);
			File zipFile=new File(bookInfo.localUri+"/"+bookInfo.bookID+".zip");
			File videoFile=new File(bookInfo.localUri+bookInfo.bookID+"video.zip");
			// The exists checks skip archives that are absent, and the boolean from delete is
			// ignored, so a file that stays behind does not stop the table cleanup.
			if(zipFile.exists())
				zipFile.delete();
			if(videoFile.exists())
				videoFile.delete();
			// The tables are opened only after the files are handled; if a file step throws, these
			// stay null and finally skips them.
			bookSQLite=new BookSQLite();
			worksCollectionSQLite=new WorksCollectionSQLite();
			bookSQLite.delete(bookInfo.bookID);
			worksCollectionSQLite.delete(bookInfo);
			RecentlyPracticeBean recentlyPracticeBean=new RecentlyPracticeBean();
			recentlyPracticeBean.bookId=bookInfo.bookID;
			// The recent practice entry is matched with staffID set to the book id as text, so
			// book 42 gives "42".
			recentlyPracticeBean.staffID=String.valueOf(bookInfo.bookID);
			recentlyPracticeSQLite=new RecentlyPracticeSQLite();
			recentlyPracticeSQLite.deleteTitle(recentlyPracticeBean);
			if(iLocalBookOperatingView.isResponseResult())
				iLocalBookOperatingView.deleteLocalBookSuccess(bookInfo);
		}
		catch(Exception e)
		{
			// Any exception from the file or table steps becomes an error message with the
			// exception text appended, and no success callback is sent.
			if(iLocalBookOperatingView.isResponseResult())
				iLocalBookOperatingView.deleteLocalBookError("删除失败（"+e.getMessage()+"）");
		}
		finally
		{
			// Each table that was opened is closed here, whether the deletion succeeded or failed.
			if(bookSQLite!=null)
				bookSQLite.closeTab();
			if(recentlyPracticeSQLite!=null)
				recentlyPracticeSQLite.closeTab();
			if(worksCollectionSQLite!=null)
				worksCollectionSQLite.closeTab();
		}
	}

}
