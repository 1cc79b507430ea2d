/*
 * Shows ranking entries in a list where the first three positions use a big row view and later
 * positions a small one, each kind with its own circular avatar loader and placeholder image. The
 * queryBy value given at construction is passed unchanged to every row's loadData.
 */
package com.lorritix.pianostave.adapter.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ranking.ItemRankingBigView;
import com.lorritix.pianostave.views.ranking.ItemRankingBigView_;
import com.lorritix.pianostave.views.ranking.ItemRankingSmallView;
import com.lorritix.pianostave.views.ranking.ItemRankingSmallView_;

import java.util.ArrayList;

/**
 * Description: 排行榜 ListView适配器
 */
public class RankingAdapter extends BaseAdapter {
    private static final int BIG = 0;//大图
    private static final int SMALL = 1;//小图
    private BaseActivity baseActivity;
    private ArrayList<RankBean> rankBeans;
    /**
     * Fixed for the adapter's lifetime; setRankBeans replaces the entries but keeps this value.
     */
    private int queryBy;
    private BitmapLoader mBigBitmapLoader;
    private BitmapLoader mSmallBitmapLoader;


    public RankingAdapter(BaseActivity baseActivity, ArrayList<RankBean> rankBeans,int queryBy) {
        this.baseActivity = baseActivity;
        this.rankBeans = rankBeans;
        this.queryBy=queryBy;
        mBigBitmapLoader = new BitmapLoaderCircle(baseActivity, R.mipmap.homepage_head_map);
        mSmallBitmapLoader = new BitmapLoaderCircle(baseActivity, R.mipmap.select_head_map);
    }

    /**
     * Only swaps the list; notifyDataSetChanged must follow for the rows to redraw.
     */
    public void setRankBeans(ArrayList<RankBean> rankBeans) {
        this.rankBeans = rankBeans;
    }

    @Override
    public int getCount() {
        return TypeUtils.getListSize(rankBeans);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position decides the layout, not the entry: positions 0, 1 and 2 give BIG, and
        // position 3 onward gives SMALL.
        if (position <= 2) {
            return BIG;
        } else {
            return SMALL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, BIG and SMALL.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RankBean rankBean= TypeUtils.getListObject(rankBeans,position);
        // ListView only hands back a convertView of the same view type, so the casts below match
        // the type chosen here.
        int type = getItemViewType(position);
        if (type == BIG) {
            ItemRankingBigView itemRankingBigView;
            if (convertView == null) {
                itemRankingBigView = ItemRankingBigView_.build(baseActivity);
            } else {
                itemRankingBigView = (ItemRankingBigView) convertView;
            }
            itemRankingBigView.loadData(rankBean, mBigBitmapLoader,queryBy);
            view=itemRankingBigView;
        } else {
            ItemRankingSmallView itemRankingSmallView;
            if (convertView == null) {
                itemRankingSmallView = ItemRankingSmallView_.build(baseActivity);
            } else {
                itemRankingSmallView = (ItemRankingSmallView) convertView;
            }
            itemRankingSmallView.loadData(rankBean, mSmallBitmapLoader,queryBy);
            view=itemRankingSmallView;
        }
        return view;
    }
}
