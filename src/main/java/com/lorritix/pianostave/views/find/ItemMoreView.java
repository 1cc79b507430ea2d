package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Section heading with a "more" button; the button runs the named method on the handler given at
 * construction.
 */
@EViewGroup(R.layout.view_item_more)
public class ItemMoreView extends LinearLayout {
    @ViewById
    TextView title_txt;
    BaseDialogEventProcess baseDialogEventProcess;
    String moreMethod;

    public ItemMoreView(Context context, BaseDialogEventProcess baseDialogEventProcess) {
        super(context);
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    /**
     * index is the section's place on the page (0 live, 1 selected works, 2 activities).
     */
    public void loadData(int index, String title, String moreMethod) {
        this.moreMethod = moreMethod;
        title_txt.setText(title);
    }

    @Click(R.id.btn_more)
    public void btn_moreClick() {
        baseDialogEventProcess.runMethod(moreMethod);
    }
}
