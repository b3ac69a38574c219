package com.ellerix.feedback.adapter;

import com.ellerix.feedback.dialog.ChooseDialog;

import java.util.ArrayList;

/**
 * Serves ChooseDialog.WheelBean entries from the untyped items list, which callers assign before
 * calling getCount or getItem.
 */
public class StringWheelAdapter implements WheelAdapter<ChooseDialog.WheelBean> {
    public ArrayList items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChooseDialog.WheelBean getItem(int index) {
        // An index outside 0..size-1 returns a new placeholder bean instead of throwing.
        if (index >= 0 && index < items.size()) {
            return (ChooseDialog.WheelBean) items.get(index);
        }
        return new ChooseDialog.WheelBean(0, "");
    }
}
