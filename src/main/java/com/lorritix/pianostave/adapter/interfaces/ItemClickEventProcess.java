/*
 * Callback that receives a clicked row's position together with its typed data.
 */
package com.lorritix.pianostave.adapter.interfaces;

public interface ItemClickEventProcess<E> {
    void itemClick(int position ,E baseData);
}
