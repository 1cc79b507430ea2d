/*
 * Shows a dialog anchored to the bottom that lists feedback types and reports the one tapped. The
 * list given to the constructor feeds the adapter and is later read by tap position, so both must
 * refer to the same unchanged list. setContentView() supplies the layout and initBaseDialog()
 * binds views and listeners, so the views are only usable after initBaseDialog has run.
 */
package com.lorritix.pianostave.dialog.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.feedback.AdviceTypeAdapter;
import com.lorritix.pianostave.bean.AdviceTypeBean;
import com.lorritix.pianostave.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * 意见反馈类型
 */

public class FeedbackTypeDialog extends BaseDialog {



    private AdviceTypeAdapter mAdviceTypeAdapter;
    private ArrayList<AdviceTypeBean> adviceTypeBeans;
    /**
     * Receives the chosen type; when it is null, a tap only closes the dialog.
     */
    private ItemClickInterface mItemClickInterface;

    public void setmItemClickInterface(ItemClickInterface mItemClickInterface) {
        this.mItemClickInterface = mItemClickInterface;
    }

    public FeedbackTypeDialog(Context context,ItemClickInterface mItemClickInterface,ArrayList<AdviceTypeBean> adviceTypeBeans) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
        this.adviceTypeBeans=adviceTypeBeans;
        this.mItemClickInterface=mItemClickInterface;
    }

    private TextView mTvCancel;
    private ListView mListView;

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_view_advice_type);
    }

    @Override
    public void initBaseDialog() {
        super.initBaseDialog();
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mListView = (ListView) findViewById(R.id.lv_advice_type);

        // The adapter and the click handler share adviceTypeBeans, so row N on screen is element N
        // of the list.
        mAdviceTypeAdapter = new AdviceTypeAdapter(baseActivity,adviceTypeBeans);
        mListView.setAdapter(mAdviceTypeAdapter);


        setListener();
    }

    private void setListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Closing comes first, so the callback runs with the dialog already cancelled; for
                // example, tapping row 2 cancels the dialog, then passes element 2's value and
                // key.
                cancel();
                if (mItemClickInterface!=null){
                    AdviceTypeBean adviceTypeBean=adviceTypeBeans.get(position);
                    // Argument order is value first, then key, matching itemClick(typeValue,
                    // typeKey).
                    mItemClickInterface.itemClick(adviceTypeBean.getValue(),adviceTypeBean.getKey());
                }
            }
        });
    }


    /**
     * item点击事件回调
     */
    public interface ItemClickInterface {
        public void itemClick(String typeValue, String typeKey);
    }
}
