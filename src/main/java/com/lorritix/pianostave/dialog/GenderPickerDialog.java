/*
 * Shows a modal two-choice picker built from the gender picker layout and passes taps on the male
 * or female label to an ItemClickCallBack. The constructor creates the dialog and wires its views,
 * so show and cancel work right after construction. The back key and outside touches are both
 * blocked, so the cancel label or cancelDilaog is what closes it. A male or female tap does not
 * dismiss the dialog by itself.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class GenderPickerDialog {

    private Context mContext;
    private TextView femaleTextView, maleTextView;
    private Dialog mDialog;
    private TextView cancelTextView, underlineTextView1, underlineTextView3 ;
    private TextView submitTextView;
    private Handler mHandler;
    private ItemClickCallBack mItemClickCallBack;

    /**
     * Receives the choice; picking an option leaves the dialog open, so implementations call
     * cancelDilaog when they are done.
     */
    public interface ItemClickCallBack {
        void maleOnClick();

        void femaleClick();
    }

    public GenderPickerDialog(Context context, ItemClickCallBack itemClickCallBack) {
        this.mContext = context;
        this.mItemClickCallBack = itemClickCallBack;
        // The empty onBackPressed body swallows the back key while the dialog is up.
        mDialog = new Dialog(context, R.style.dialog) {
            @Override
            public void onBackPressed() {

            }
        };
        initDialog();
    }

    private void initDialog() {
        mDialog.setContentView(R.layout.dialog_genderpicker);
        mDialog.setCanceledOnTouchOutside(false);
        cancelTextView = (TextView) mDialog.findViewById(R.id.cancel_txt);
        maleTextView = (TextView) mDialog.findViewById(R.id.male_txt);
        femaleTextView = (TextView) mDialog.findViewById(R.id.female_txt);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });


        // Taps are ignored when the callback passed to the constructor was null.
        maleTextView.setOnClickListener(new MalePicClick());
        femaleTextView.setOnClickListener(new FemaleClick());

    }

    public void showDilaog() {
        if (null != mDialog) {
            mDialog.show();
        }
    }

    public void cancelDilaog() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    class MalePicClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mItemClickCallBack) {
                mItemClickCallBack.maleOnClick();
            }
        }
    }

    class FemaleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mItemClickCallBack) {
                mItemClickCallBack.femaleClick();
            }
        }
    }


}
