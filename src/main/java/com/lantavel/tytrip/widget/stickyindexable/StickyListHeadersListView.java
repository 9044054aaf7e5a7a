/*
 * Lays a ListView, a header frame pinned over its top and a letter bar on the right into one
 * FrameLayout, added in that order so the frame and the bar draw over the list. With an
 * IndexableItem adapter the list gets a SectionAdapter that puts a letter header above the first
 * row of each letter; any other adapter is shown unchanged, with no headers or letters. Each
 * scroll and each data change (posted, so it runs after the list lays out again) calls
 * updateSticky, which fills the pinned frame with the header of the first visible row's letter.
 * The bar maps its cells first to otherCharacters, then to the adapter's letters, and touching a
 * cell selects that cell's position in the list.
 */
package com.lantavel.tytrip.widget.stickyindexable;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantavel.tytrip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView (id R.id.indexableListView) whose lettered sections get a header row, the current
 * section's header pinned at the top while scrolling, and a letter index bar on the right
 * (the "other characters" first, which jump to the list's header views, then the adapter's letters).
 * The adapter implements {@link IndexableItem}.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView list;
    private final FrameLayout stickyFrame;
    private final IndexBar indexBar;
    /**
     * A private copy of the caller's characters, so later changes to the caller's list don't reach
     * the bar until setOtherCharacters is called again.
     */
    private final List<Character> otherCharacters = new ArrayList<Character>();

    private ListAdapter adapter;
    private IndexableItem indexable;
    /**
     * The view last returned by getSectionView for the pinned frame; it is handed back as
     * convertView so the adapter can reuse it, and the frame's child is swapped only when a
     * different view comes back.
     */
    private View stickyView;

    /**
     * Registered on the current adapter only; setAdapter also calls onChanged directly, so a new
     * or null adapter refreshes the bar and the pinned header at once.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            indexBar.invalidate();
            // Posted rather than run now, so the pinned header is worked out from the list's
            // children after they are laid out for the new data.
            post(stickyUpdater);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable stickyUpdater = new Runnable() {
        @Override
        public void run() {
            updateSticky();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // made before the list: setting the scroll listener already reports a first scroll (updateSticky)
        stickyFrame = new FrameLayout(context);
        list = new ListView(context);
        list.setId(R.id.indexableListView);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSticky();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The pinned frame is added after the list so it draws over it; updateSticky moves it by
        // translation, not by layout.
        addView(stickyFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        indexBar = new IndexBar(context);
        // 24 dp in pixels, e.g. 48 px at a density of 2.
        int barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        addView(indexBar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        indexBar.setVisibility(View.GONE);
    }

    /** Index characters shown above the letters; each one jumps to the list's header views. */
    public void setOtherCharacters(List<Character> characters) {
        otherCharacters.clear();
        if (characters != null) {
            otherCharacters.addAll(characters);
        }
        // Redraws because the bar's cell count and labels include these characters.
        indexBar.invalidate();
    }

    public void addHeaderView(View view) {
        list.addHeaderView(view);
    }

    public int getHeaderViewsCount() {
        return list.getHeaderViewsCount();
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        // Only an IndexableItem adapter gets sections; any other leaves indexable null, so
        // letterAt returns -1 everywhere and no headers or letters appear.
        indexable = newAdapter instanceof IndexableItem ? (IndexableItem) newAdapter : null;
        if (newAdapter == null) {
            list.setAdapter(null);
        } else {
            newAdapter.registerDataSetObserver(observer);
            // The ListView sees the wrapper, which reads through the adapter field, so headers are
            // added without the caller's adapter knowing of them.
            list.setAdapter(indexable != null ? new SectionAdapter() : newAdapter);
        }
        observer.onChanged();
    }

    /** Shows or hides the letter index bar. */
    public void setFastScrollEnabled(boolean enabled) {
        indexBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /** The letter index of a ListView position, or -1 for the header views and beyond the data. */
    private int letterAt(int listPosition) {
        if (indexable == null) {
            return -1;
        }
        // Positions in front of the adapter's items are the list's own header views; they and any
        // position past the adapter's count have no letter.
        int itemPosition = listPosition - list.getHeaderViewsCount();
        if (itemPosition < 0 || itemPosition >= adapter.getCount()) {
            return -1;
        }
        Object[] sections = indexable.getSections();
        // The indexer is asked with the ListView position, headers counted, and its section
        // numbers are one above the letter index, since section 0 stands for the header views;
        // e.g. section 3 gives letter 2, and section 0 gives -1.
        int letter = indexable.getSectionForPosition(listPosition) - 1;
        if (sections == null || letter < 0 || letter >= sections.length) {
            return -1;
        }
        return letter;
    }

    /** Whether the item at this ListView position is the first of its letter. */
    private boolean startsSection(int listPosition) {
        int letter = letterAt(listPosition);
        if (letter < 0) {
            return false;
        }
        // A previous position with no letter (a header view, or -1 before the first row) makes
        // this the first lettered row, which starts a section; otherwise letters with the same
        // header id count as one section, so only a change of id starts one.
        int previous = letterAt(listPosition - 1);
        return previous < 0 || indexable.getHeaderId(previous) != indexable.getHeaderId(letter);
    }

    private void updateSticky() {
        int first = list.getFirstVisiblePosition();
        int letter = letterAt(first);
        // An empty list, or a header view at the top, hides the pinned frame.
        if (letter < 0 || list.getChildCount() == 0) {
            stickyFrame.setVisibility(View.GONE);
            return;
        }
        View header = indexable.getSectionView(letter, stickyView, stickyFrame);
        if (header != stickyView) {
            stickyFrame.removeAllViews();
            stickyFrame.addView(header);
            stickyView = header;
        }
        stickyFrame.setVisibility(View.VISIBLE);
        // the next section's header pushes the pinned one up
        float offset = 0;
        // Child 0 is the first visible row, so child 1 is position first + 1; if that row opens a
        // new section, it draws its own header and the pinned one slides up out of its way.
        if (list.getChildCount() > 1 && startsSection(first + 1)) {
            int nextTop = list.getChildAt(1).getTop();
            int height = stickyFrame.getHeight();
            if (height > 0 && nextTop < height) {
                // E.g. a 40 px frame and a next row whose top is at 25 give an offset of -15, so
                // the pinned header's bottom meets the incoming header; once nextTop reaches the
                // frame height the offset is back to 0.
                offset = nextTop - height;
            }
        }
        stickyFrame.setTranslationY(offset);
    }

    private void jumpToIndex(int index) {
        // Cells 0 to size - 1 are the other characters, and each of them jumps to the top, where
        // the header views are.
        if (index < otherCharacters.size()) {
            list.setSelection(0);
        } else if (indexable != null) {
            // Turns a bar index into a section number: with 2 other characters, index 2 is section
            // 1, the first letter, whose position the indexer returns as a ListView position.
            list.setSelection(indexable.getPositionForSection(index - otherCharacters.size() + 1));
        }
    }

    /**
     * The number of bar cells; 0 when there are no other characters and no indexable adapter, in
     * which case the bar draws nothing and ignores touches.
     */
    private int indexCount() {
        Object[] sections = indexable != null ? indexable.getSections() : null;
        return otherCharacters.size() + (sections != null ? sections.length : 0);
    }

    /**
     * Expects 0 <= index < indexCount(), which the drawing loop and the clamped touch index keep.
     */
    private String indexLabel(int index) {
        if (index < otherCharacters.size()) {
            return String.valueOf(otherCharacters.get(index));
        }
        return String.valueOf(indexable.getSections()[index - otherCharacters.size()]);
    }

    /** Wraps each row of the adapter with the header of its letter when it starts that letter. */
    private class SectionAdapter extends BaseAdapter {
        /**
         * Captured when setAdapter builds the wrapper, after the field was set; the ListView's
         * observers go to this adapter, so its notifyDataSetChanged refreshes the list, while the
         * other methods read the field.
         */
        private final ListAdapter wrapped = adapter;

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Every row is a SectionRow, but keeping the wrapped types means the ListView recycles
            // a row only into a position of the same type, so row.item suits the wrapped adapter's
            // getView.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
            wrapped.registerDataSetObserver(dataSetObserver);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
            wrapped.unregisterDataSetObserver(dataSetObserver);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old header and item, which are handed back to their getView
            // calls as convertView.
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
                    : new SectionRow(parent.getContext());
            View item = adapter.getView(position, row.item, row);
            row.setItem(item);
            // position counts adapter items only, while startsSection and letterAt take ListView
            // positions, so the number of header views is added back.
            int listPosition = position + list.getHeaderViewsCount();
            if (startsSection(listPosition)) {
                View header = indexable.getSectionView(letterAt(listPosition), row.header, row);
                row.setHeader(header);
            } else if (row.header != null) {
                row.header.setVisibility(View.GONE);
            }
            return row;
        }
    }

    /** A list row: the optional letter header above the adapter's own row view. */
    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Inserts the header at child index 0 so it sits above the item; a different header view
         * replaces the old one.
         */
        void setHeader(View view) {
            if (view != header) {
                if (header != null) {
                    removeView(header);
                }
                header = view;
                addView(view, 0);
            }
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Appended after any header; an item view that the adapter reused from convertView stays
         * where it is.
         */
        void setItem(View view) {
            if (view != item) {
                if (item != null) {
                    removeView(item);
                }
                item = view;
                addView(view);
            }
        }
    }

    /** The letter index: touching or dragging over a character moves the list to its section. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by a down or move and cleared by any other action; while set, the bar draws a
         * translucent dark background.
         */
        private boolean touching;

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = indexCount();
            if (count == 0) {
                return;
            }
            if (touching) {
                canvas.drawColor(0x33000000);
            }
            // Splits the height evenly: 520 px over 26 cells is 20 px a cell.
            float cell = (float) getHeight() / count;
            // ascent is negative, so this baseline puts the middle of the text at the middle of
            // the cell.
            float baseline = (cell - paint.descent() - paint.ascent()) / 2f;
            for (int i = 0; i < count; i++) {
                canvas.drawText(indexLabel(i), getWidth() / 2f, i * cell + baseline, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int count = indexCount();
            // With no cells the touch is not taken, so it goes on to the views under the bar.
            if (count == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // Maps the touch to a cell: y 130 in a 520 px bar with 26 cells gives 6; the clamp
                // keeps drags above or below the bar on the first or last cell.
                int index = (int) (event.getY() / getHeight() * count);
                jumpToIndex(Math.max(0, Math.min(count - 1, index)));
                invalidate();
                return true;
            // Up, cancel and any other action end the highlight.
            default:
                touching = false;
                invalidate();
                return true;
            }
        }
    }
}
