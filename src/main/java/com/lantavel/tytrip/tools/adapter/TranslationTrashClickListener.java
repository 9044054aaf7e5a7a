/*
 * Reports a tap on a translation row's trash icon to the adapter's ItemListener, with the icon's
 * view id as the action and the position captured when the row was bound; without a listener the
 * tap does nothing.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class TranslationTrashClickListener implements View.OnClickListener {
    private final TranslationAdapter owner;
    private final TranslationAdapter.TranslationHolder hdr;
    private final int position;

    TranslationTrashClickListener(TranslationAdapter owner, TranslationAdapter.TranslationHolder hdr, int position) {
        this.owner = owner;
        this.hdr = hdr;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemAction(hdr.trash.getId(), position, null, null);
        }
    }
}
