/*
 * Looks up a book's score list in the local score table and, when nothing is found, fetches it
 * from the network. Results fetched from the network are passed to the outer view unchanged and
 * never stored, so each later call for a book missing from the table goes to the network again.
 * init must be called first. It creates a new network delegate and registers this object as the
 * delegate's view.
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
 * 乐谱获取的方式实现:先在本地缓存中获取，
 * 如果本地没有，就通过网络获取，但是在获取之后不作缓存
 * 
 */
@EBean
public class MusicScoreServiceCacheNoSaveImpl implements MusicScoreService,
		IMusicScoreView
{
	IMusicScoreView iMusicScoreView;
	MusicScoreService musicScoreService;

	@Override
	public void init(IMusicScoreView iMusicScoreView)
	{
		this.musicScoreService = new MusicScoreServiceImpl();
		// Registering this object as the view routes the delegate's callbacks through the methods
		// below.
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
			List<MusicScoreInfo> musicScoreInfos = musicScoreSQLite
					.queryMusicScoreInfo(accountid,
							"1", bookId, "");
			// A null list and an empty list both count as a miss and fall through to the network.
			if (musicScoreInfos != null
					&& TypeUtils.getListSize(musicScoreInfos)>0)
			{
				if (isResponseResult())
					iMusicScoreView.musicScoreSuccess(musicScoreInfos);
			}
			else
			{
				// The network call is asynchronous, and its result reaches the view later through
				// musicScoreSuccess or musicScoreError.
				musicScoreService.musicScore(bookId, accountid);
			}
		}
		catch (Exception e)
		{
			// An exception from the local lookup is logged and reported, and no network fallback
			// is attempted.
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
		// Forwards the list without writing it to the table.
		iMusicScoreView.musicScoreSuccess(musicScoreInfos);
	}

	@Override
	public void musicScoreError(String error)
	{
		iMusicScoreView.musicScoreError(error);
	}

	@Override
	public boolean isResponseResult()
	{
		// Returns false when no outer view is set, so cached results are then discarded.
		return iMusicScoreView==null?false:iMusicScoreView.isResponseResult();
	}

	@Override
	public void tokenFail()
	{
		if(iMusicScoreView!=null )
			iMusicScoreView.tokenFail();
	}

}
