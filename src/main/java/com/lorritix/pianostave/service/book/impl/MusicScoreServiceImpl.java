/*
 * Fetches a book's score list from a remote service. musicScore builds POST parameters: an action
 * code, the machine id, the book id, the Unix time in seconds and an MD5 signature. It sends them
 * through HttpUtils_2 with a BaseView callback. On success, the response's "data" array is
 * converted into MusicScoreInfo objects tagged with the given account id and book id. On failure,
 * the error string is passed straight to the view. If init set no view, the request is still sent
 * but with a null callback.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.transform.book.JsonToMusicScoreInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 乐谱目录，通过网络获取数据
 * 
 */
@EBean
public class MusicScoreServiceImpl implements MusicScoreService
{

	/**
	 * Result receiver; the caching services pass themselves here, so they see results before their
	 * own views do.
	 */
	IMusicScoreView iMusicScoreView;

	@Override
	public void init(IMusicScoreView iMusicScoreView)
	{
		this.iMusicScoreView = iMusicScoreView;
	}

	@Override
	@Background
	public void musicScore(final int bookId, final String accountid)
	{
		try
		{
			Map<String, String> param = new HashMap<String, String>();
			Calendar calendar = Calendar.getInstance();
			// The time is converted from milliseconds to seconds, so 1700000000123 becomes
			// 1700000000. This one value feeds both the "time" parameter and the signature, so the
			// two always agree.
			long unixTime = calendar.getTimeInMillis() / 1000;
			String sign = "";// 签名是有使用顺序的
			String mechineid = AppSharePreference.getMachineId();

			param.put("action", "6");

			// The "accountid" parameter carries the machine id; the accountid argument is used
			// only when converting the response.
			param.put("accountid", mechineid);
			param.put("bookid", String.valueOf(bookId));

			param.put("action", "6");

			param.put("time", unixTime + "");
			// The signature input is the action code, machine id, time and key joined in this
			// order, hashed and then lowercased. Its first three parts must match the action,
			// accountid and time parameters sent.
			sign = EncryptionMD5
					.MD5("6"
							+ mechineid
							+ unixTime
							+ "YOUR_SERVICE_KEY")
					.toLowerCase();
			param.put("sign", sign);
			HttpUtils_2.post("http://api.pianostave.example/services/service3.ashx", param,
					iMusicScoreView == null ? null : new BaseView(
							iMusicScoreView)
					{

						@Override
						public void responseSuccess(JSONObject data)
						{
							// The final bookId and accountid parameters are captured here and
							// stamped onto every converted entry.
							JSONArray jsonArray = TypeUtils.getJsonArray(data,
									"data");
							List<MusicScoreInfo> musicScoreInfos = JsonToMusicScoreInfo
									.toMusicScoreInfo(jsonArray, accountid,
											bookId);
							// When a caching wrapper is the view, this call is where it receives,
							// and possibly stores, the list.
							iMusicScoreView.musicScoreSuccess(musicScoreInfos);
						}

						@Override
						public void responseError(String error)
						{
							iMusicScoreView.musicScoreError(error);
						}
					});
		}
		catch (Exception e)
		{
			// An exception while building or sending the request produces a fixed network message,
			// sent only when a view is set and accepts results.
			ErrorUtils.outErrorLog(e);
			if (iMusicScoreView != null)
			{
				if (iMusicScoreView.isResponseResult())
					iMusicScoreView.musicScoreError("数据异常,请检查你的网络");
			}
		}
	}

}
