/*
 * Receives an action on a list item with its id, position, view and item.
 */
package com.lantavel.tytrip.util;

import android.view.View;

public interface ItemListener<O> {

    int INVALID_ID = -1;

    void onItemAction(int id, int position, View view, O item);

}
