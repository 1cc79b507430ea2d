/*
 * Dialog content that lists a given number of lines in a RecyclerView. It uses either a
 * three-column grid at full width or a single list sized to its content. The dialog handler and
 * item-click callback must be set before the first loadData, because the adapter receives them
 * only when it is created. Taps on the root area are forwarded to the dialog handler by method
 * name.
 */
package com.lorritix.pianostave.views.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.adapter.live.SelectLineAdapter;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.manage.live.HighlyFixedLinearGridLayoutManager;
import com.lorritix.pianostave.manage.live.HighlyFixedLinearLayoutManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_view_select_line)
public class SelectLineListView extends LinearLayout{

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    View contentLayout;

    SelectLineAdapter selectLineAdapter;

    BaseDialogEventProcess baseDialogEventProcess;

    /**
     * Read only by loadData, so it must be set before that call to take effect.
     */
    private boolean isGrid;

    private ListItemClick itemClick;

    public SelectLineListView(Context context) {
        super(context);
    }

    public SelectLineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess){
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    public void setItemClick(ListItemClick itemClick){
        this.itemClick = itemClick;
    }

    /**
     * Replaces the layout manager and width on every call, but creates the adapter only once. A
     * later call with a different line count keeps the original adapter and count.
     */
    public void loadData(int lines){
        if(isGrid){

            // Changes the width on the existing layout params object instead of assigning new
            // params.
            contentLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutManager(new HighlyFixedLinearGridLayoutManager(getContext(),3));
        }else {
            contentLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutManager(new HighlyFixedLinearLayoutManager(getContext()));
        }
        if(selectLineAdapter == null){
            selectLineAdapter = new SelectLineAdapter(getContext(),
                    baseDialogEventProcess, itemClick, lines);
            recyclerView.setAdapter(selectLineAdapter);
        }
    }

    @Click(R.id.rootView)
    public void rootViewClick(){
        if(baseDialogEventProcess != null){
            // Sends the fixed name "rootViewClick" so the dialog handler can decide which action
            // to run.
            baseDialogEventProcess.runMethod("rootViewClick");
        }
    }

}
