/*
 * Binds a list of ConsumeInfo entries to consumeinfo_item rows. A row is inflated only when none
 * is recycled, and its four text views are filled from the entry at that position.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.ConsumeInfo;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.ViewHolder;

import java.util.List;

/**
 * 金豆收支明细: one row per ledger entry with its kind, date, the beans in (IO "1") or out, and
 * the balance after it.
 */
public class ConsumeInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<ConsumeInfo> consumeInfos;

	public ConsumeInfoAdapter(Context context, List<ConsumeInfo> consumeInfos) {
		this.mContext = context;
		this.consumeInfos = consumeInfos;
	}

	@Override
	public int getCount() {
		return consumeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return consumeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; recycled rows skip this and are simply refilled below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consumeinfo_item, null);
		}
		// The sign comes from IO alone: "1" gives a plus and any other value, null included, a
		// minus. So IO "1" with beanCount "50" shows +50, and IO "0" shows -50.
		ConsumeInfo consumeInfo = consumeInfos.get(position);
		((TextView) ViewHolder.get(convertView, R.id.consumeDesc)).setText(consumeInfo.getTransCategoryDesc());
		((TextView) ViewHolder.get(convertView, R.id.consumeDate)).setText(MyDateTime.getDateTimeNoS(consumeInfo.getCreateDate()));
		((TextView) ViewHolder.get(convertView, R.id.consumeNum)).setText(("1".equals(consumeInfo.getIO()) ? "+" : "-") + consumeInfo.getBeanCount());
		((TextView) ViewHolder.get(convertView, R.id.consumeRest)).setText("余额：" + consumeInfo.getLastGoldBean());
		return convertView;
	}
}
