package com.lantavel.tytrip.widget.stickyindexable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

/**
 * Adapter side of {@link StickyListHeadersListView}: a list adapter whose rows fall into lettered
 * sections. Section 0 of the SectionIndexer is the group of the list's header views (the index
 * bar's "other characters"); section s >= 1 is the letter getSections()[s - 1], and the two methods
 * below take that letter index.
 */
public interface IndexableItem extends SectionIndexer {

    /** The header view shown above the first row of the letter at this index. */
    View getSectionView(int position, View convertView, ViewGroup parent);

    /** An id per letter; rows whose letters have the same id share one header. */
    long getHeaderId(int position);
}
