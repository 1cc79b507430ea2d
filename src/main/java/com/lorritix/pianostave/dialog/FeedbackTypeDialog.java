/*
 * Shows a list of feedback types and passes the chosen one to a callback. The constructor sets the
 * layout, binds the given list to an AdviceTypeAdapter and attaches the listeners, so the dialog
 * is ready to show once built. The same list backs both the adapter and the click lookup, so a row
 * position maps directly to its bean.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.feedback.AdviceTypeAdapter;
import com.lorritix.pianostave.bean.AdviceTypeBean;

import java.util.ArrayList;

public class FeedbackTypeDialog extends Dialog {

	private ListView mListView;// 反馈类型列表
	private TextView mTvCancel;
	private AdviceTypeAdapter mAdviceTypeAdapter;
	private ArrayList<AdviceTypeBean> adviceTypeBeans = new ArrayList<>();
	private Context mContext;
	private ItemClickInterface mItemClickInterface;

	public FeedbackTypeDialog(Context mContext,
			ItemClickInterface mItemClickInterface,
			ArrayList<AdviceTypeBean> adviceTypeBeans) {
		super(mContext, R.style.dialog);
		this.mContext = mContext;
		this.mItemClickInterface = mItemClickInterface;
		this.adviceTypeBeans = adviceTypeBeans;

		setContentView(R.layout.dialog_advice_type);
		initView();
		setListener();
	}

	private void initView() {
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mListView = (ListView) findViewById(R.id.lv_advice_type);
		mAdviceTypeAdapter = new AdviceTypeAdapter(mContext, adviceTypeBeans);
		mListView.setAdapter(mAdviceTypeAdapter);
	}

	private void setListener() {
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When a callback is set, the bean's value and key are passed in that order and
				// the dialog closes. Without a callback, a short toast appears and the dialog
				// stays open.
				if (mItemClickInterface != null) {
					mItemClickInterface.itemClick(
							adviceTypeBeans.get(position).getValue(),
							adviceTypeBeans.get(position).getKey());
					dismiss();
				} else {
					Toast.makeText(mContext, "111", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Receives the selected type's value first and its key second.
	 */
	public interface ItemClickInterface {
		void itemClick(String value,String key);
	}
}
