/*
 * One selectable entry in the line-choice list. It shows a numbered label and reports taps, with
 * its position, to an ItemClickEventProcess. The visual selected state is kept on the inner text
 * view rather than on the row.
 */
package com.lorritix.pianostave.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.interfaces.ItemClickEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_select_line)
public class ItemSelectLineView extends LinearLayout {

    @ViewById
    TextView itemSelectLineTextView;

    /**
     * Zero-based index given by setItemText and passed back on click.
     */
    int position;

    ItemClickEventProcess itemClickEventProcess;

    public ItemSelectLineView(Context context) {
        super(context);
    }

    public ItemSelectLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickEventProcess(ItemClickEventProcess itemClickEventProcess){
        this.itemClickEventProcess = itemClickEventProcess;
    }

    /**
     * The label is one-based. For example, position 0 shows "线路1" and position 2 shows "线路3".
     */
    public void setItemText(int position){
        this.position = position;
        itemSelectLineTextView.setText("线路"+(position+1));
    }

    @Override
    public void setSelected(boolean isSelected){
        itemSelectLineTextView.setSelected(isSelected);
    }

    @Click(R.id.itemSelectLineTextView)
    public void itemClick(){
        // Taps are ignored until setItemClickEventProcess supplies a handler.
        if(itemClickEventProcess != null){
            itemClickEventProcess.itemClick(position, this);
        }
    }


}
