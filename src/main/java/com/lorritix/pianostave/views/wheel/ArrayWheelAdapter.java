/*
 * Serves wheel items straight from a string list. The item count follows the list's size at each
 * call, while the maximum length is a fixed number given at construction, or the list's size at
 * that moment.
 */
package com.lorritix.pianostave.views.wheel;

import com.lorritix.pianostave.adapter.user.WheelAdapter;

import java.util.List;

/**
 * Wheel items from a list of strings.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private List<String> items;
    private int length;

    public ArrayWheelAdapter(List<String> items) {
        this(items, items.size());
    }

    public ArrayWheelAdapter(List<String> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public String getItem(int index) {
        // The index goes straight to List.get, so one outside 0..size-1 throws.
        return items.get(index);
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
