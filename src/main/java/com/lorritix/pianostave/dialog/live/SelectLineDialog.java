/*
 * A centred dialog whose whole content is a SelectLineListView created with
 * SelectLineListView_.build. setContentView gives that view this dialog, the caller's
 * ListItemClick and the lines count passed to loadData; rootViewClick cancels the dialog.
 */
package com.lorritix.pianostave.dialog.live;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.views.live.SelectLineListView;
import com.lorritix.pianostave.views.live.SelectLineListView_;

public class SelectLineDialog extends BaseDialog {
    ListItemClick  listItemClick;
    int lines;
    SelectLineListView selectLineListView;
    public SelectLineDialog(Context context,  ListItemClick listItemClick,int lines) {
        super(context, R.style.liveDialogQuit, true, Gravity.CENTER);
        this.listItemClick=listItemClick;
        this.lines=lines;
    }

    @Override
    public void setContentView() {
        selectLineListView= SelectLineListView_.build(getContext());
        setContentView(selectLineListView);
        // The dialog and the click callback are both set before loadData is called.
        selectLineListView.setBaseDialogEventProcess(this);
        selectLineListView.setItemClick(listItemClick);
        selectLineListView.loadData(lines);
    }

    @Override
    public void initBaseDialog() {
        super.initBaseDialog();
    }

    public void rootViewClick(){
        cancel();
    }
}
