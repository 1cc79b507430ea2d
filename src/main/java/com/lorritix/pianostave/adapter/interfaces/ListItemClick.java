/*
 * Callback that receives only the position of a clicked list row.
 */
package com.lorritix.pianostave.adapter.interfaces;

public interface ListItemClick {
    void itemClick(int position);

}
