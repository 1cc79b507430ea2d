/*
 * Loads a book's score list from the local cache first. musicScore queries the local score table
 * and delegates to a network service only when that returns no rows. This object registers itself
 * as the delegate's view, so network results come back through musicScoreSuccess. That method
 * forwards the list to the outer view and then inserts each entry into the local table, so a later
 * call for the same account and book is served locally. init must run before musicScore.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.database.book.MusicScoreSQLite;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 乐谱本地缓存的方式实现
 * 
 */
@EBean
public class MusicScoreServiceCacheImpl implements MusicScoreService, IMusicScoreView
{
	IMusicScoreView iMusicScoreView;
	/**
	 * Network delegate; its callbacks are routed to this object, not to the outer view.
	 */
	MusicScoreService musicScoreService;
	@Override
	public void init(IMusicScoreView iMusicScoreView)
	{
		// The one-argument form always uses the network implementation; the two-argument form
		// accepts any delegate.
		init(iMusicScoreView, new MusicScoreServiceImpl());
	}

	public void init(IMusicScoreView iMusicScoreView,
			MusicScoreService musicScoreService)
	{
		this.musicScoreService = musicScoreService;
		// Registering this object as the delegate's view lets the overrides below intercept its
		// results before the outer view sees them.
		this.musicScoreService.init(this);
		this.iMusicScoreView = iMusicScoreView;
	}

	@Override
	@Background
	public void musicScore(int bookId, final String accountid)
	{
		MusicScoreSQLite musicScoreSQLite = null;
		try
		{
			musicScoreSQLite = new MusicScoreSQLite();
			// Rows are filtered by account id and book id; the other two arguments are fixed
			// values.
			List<MusicScoreInfo> musicScoreInfos = musicScoreSQLite
					.queryMusicScoreInfo(accountid,
							"1", bookId, "");
			// A null list and an empty list both count as a miss, and either one triggers the
			// network fetch.
			if (musicScoreInfos != null
					&& TypeUtils.getListSize(musicScoreInfos) > 0)
			{
				if (isResponseResult())
					iMusicScoreView.musicScoreSuccess(musicScoreInfos);
			}
			else
			{
				musicScoreService.musicScore(bookId, accountid);
			}
		}
		catch (Exception e)
		{
			// A failed local lookup is logged and reported, and the network is not tried
			// afterwards.
			ErrorUtils.outErrorLog(e);
			if (isResponseResult())
				musicScoreError("数据获取异常（" + e.getMessage() + "）");
		}
		finally
		{
			if (musicScoreSQLite != null)
				musicScoreSQLite.closeTab();
		}
	}

	@Override
	public void musicScoreSuccess(List<MusicScoreInfo> musicScoreInfos)
	{
		// The outer view gets the list before the inserts run, so saving does not delay display.
		iMusicScoreView.musicScoreSuccess(musicScoreInfos);
		MusicScoreSQLite musicScoreSQLite = null;
		try
		{
			musicScoreSQLite = new MusicScoreSQLite();
			// All inserts share one try block, so an exception on one entry leaves the later
			// entries unsaved; it is only logged, because the view already has the data.
			for (MusicScoreInfo musicScoreInfo : musicScoreInfos)
			{
				musicScoreSQLite.insertMusic(musicScoreInfo);
			}
		}
		catch (Exception e)
		{
			ErrorUtils.outErrorLog(e);
		}
		finally
		{
			if (musicScoreSQLite != null)
				musicScoreSQLite.closeTab();
		}
	}

	@Override
	public void musicScoreError(String error)
	{
		iMusicScoreView.musicScoreError(error);
	}

	@Override
	public boolean isResponseResult()
	{
		// With no outer view this returns false, so no result is delivered.
		return iMusicScoreView==null?false:iMusicScoreView.isResponseResult();
	}

	@Override
	public void tokenFail()
	{
		if (iMusicScoreView != null)
			iMusicScoreView.tokenFail();
	}

}
