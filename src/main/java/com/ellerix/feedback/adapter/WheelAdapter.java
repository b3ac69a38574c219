package com.ellerix.feedback.adapter;

import com.ellerix.feedback.dialog.ChooseDialog;

/**
 * A wheel's data source: it gives the number of entries and the bean at each index.
 */
public interface WheelAdapter<T> {
    int getCount();

    ChooseDialog.WheelBean getItem(int index);
}
