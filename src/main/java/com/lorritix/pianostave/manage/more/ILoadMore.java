package com.lorritix.pianostave.manage.more;

/**
 * Implemented by the paging manager; the loader reports each finished page here.
 */
public interface ILoadMore {
    public int PAGE_SIZE = 10;
    /**
     * 刷新后回调
     * @param currPage 页面索引
     */
    void loadMoreComplete(int currPage);
}
