/*
 * Binds a list of ExchangeRecord entries to exchange_record_item rows, reusing recycled rows. Each
 * row shows the order name, its creation time formatted by MyDateTime and the total price.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.ExchangeRecord;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.ViewHolder;

import java.util.List;

/**
 * 兑换明细: one row per order with its name, date and total in beans.
 */
public class ConsumptionDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExchangeRecord> exchangeRecords;

	/**
	 * Holds the caller's list, not a copy, so the row count always follows its current size.
	 */
	public ConsumptionDetailsAdapter(Context context, List<ExchangeRecord> exchangeRecords) {
		this.mContext = context;
		this.exchangeRecords = exchangeRecords;
	}

	@Override
	public int getCount() {
		return exchangeRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return exchangeRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, and only when nothing is recycled.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_record_item, null);
		}
		// tPrice is an int joined to the bean unit, so 120 shows as 120金豆; createDate goes to the
		// formatter as a long.
		ExchangeRecord exchangeRecord = exchangeRecords.get(position);
		((TextView) ViewHolder.get(convertView, R.id.exchange_name)).setText(exchangeRecord.getOrderName());
		((TextView) ViewHolder.get(convertView, R.id.exchange_time)).setText(MyDateTime.getDateTimeNoS(exchangeRecord.getCreateDate()));
		((TextView) ViewHolder.get(convertView, R.id.tPrice)).setText(exchangeRecord.getTPrice() + "金豆");
		return convertView;
	}
}
