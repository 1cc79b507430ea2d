/*
 * Fills a row of three ItemSelectView tiles from up to three JSON works, with every tile using the
 * same cover and avatar loaders through the private overload.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.imageload.BitmapLoader;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of three featured-work tiles; a null work hides its tile but keeps its space.
 */
@EViewGroup(R.layout.view_item_row_select)
public class ItemRowSelectView extends LinearLayout {
    @ViewById
    ItemSelectView itemSelectView1, itemSelectView2, itemSelectView3;

    public ItemRowSelectView(Context context) {
        super(context);
    }

    public void loadData(JSONObject findSelectBean1, JSONObject findSelectBean2, JSONObject findSelectBean3,
                         BitmapLoader featuredWorksBitmapLoader, BitmapLoader headLoader) {
        loadData(itemSelectView1, findSelectBean1, featuredWorksBitmapLoader, headLoader);
        loadData(itemSelectView2, findSelectBean2, featuredWorksBitmapLoader, headLoader);
        loadData(itemSelectView3, findSelectBean3, featuredWorksBitmapLoader, headLoader);
    }

    private void loadData(ItemSelectView itemSelectView, JSONObject findSelectBean,
                          BitmapLoader featuredWorksBitmapLoader, BitmapLoader headLoader) {
        // INVISIBLE rather than GONE keeps each tile in place. A last row with only two works
        // leaves the third slot blank instead of widening the others.
        itemSelectView.setVisibility(findSelectBean == null ? View.INVISIBLE : View.VISIBLE);
        // loadData is still called for an empty slot, so ItemSelectView receives null and must
        // accept it.
        itemSelectView.loadData(findSelectBean, featuredWorksBitmapLoader, headLoader);
    }
}
