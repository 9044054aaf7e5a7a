/*
 * Shows RankedItem translations in a list, choosing a left or right row layout from each item's
 * type, and animates the voice icon of the one row marked as playing. addItem inserts at index 0
 * and setItems reverses its input, so the last element given ends up first. Trash taps reach the
 * ItemListener through TranslationTrashClickListener, and setPlayingPosition takes effect on the
 * refresh it triggers.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RankedItem> items = new ArrayList<>();
    /**
     * Row whose voice icon animates, or -1 for none.
     */
    private int selectedPosition = -1;
    private Context context;
    ItemListener<Object> listener;

    public TranslationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setPlayingPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setItems(List<RankedItem> items) {
        // Reverses the caller's own list in place before copying it, so the caller sees its list
        // reversed.
        Collections.reverse(items);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(RankedItem item) {
        this.items.add(0, item);
        notifyDataSetChanged();
    }

    public void removeByIndex(int index) {
        // Matches on each item's getIndex value, not on list position; the search runs from the
        // end and removes only the first match it meets. The list is refreshed even when nothing
        // matched.
        for (int i = items.size() - 1; i >= 0; i--) {
            RankedItem item = items.get(i);
            if (item.getIndex() == index) {
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(RankedItem item) {
        // Removal uses RankedItem.equals.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RankedItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0..1 here, so each item's
        // getType must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        RankedItem item = getItemAt(position);
        return item.getType();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TranslationHolder hdr;
        if (convertView == null) {
            hdr = new TranslationHolder();
            // Type 0 gets the left layout and any other type the right one; recycled views come
            // from the same type, so their layout already fits.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.item_translation_left, null);
            } else {
                convertView = inflater.inflate(R.layout.item_translation_right, null);
            }
            hdr.trash = (ImageView) convertView.findViewById(R.id.iv_translation_trash);
            hdr.text = (TextView) convertView.findViewById(R.id.

                    tv_translation_text);
            hdr.result = (TextView) convertView.findViewById(R.id
                    .tv_translation_result);
            hdr.voice = (ImageView) convertView.findViewById(R.id.iv_translation_voice);
            convertView.setTag(hdr);
        } else {
            hdr = (TranslationHolder) convertView.getTag();
        }
        RankedItem rankedItem = getItemAt(position);
        hdr.text.setText(rankedItem.getText());
        hdr.result.setText(rankedItem.getResult());
        hdr.trash.setOnClickListener(new TranslationTrashClickListener(this, hdr, position));
        // Stores the row position on the voice icon so it can be read back from the view.
        hdr.voice.setTag(position);
        // Rows that are not playing stop any animation a recycled view may still be running.
        if (-1 != selectedPosition && selectedPosition == position) {
            startAnimation(hdr.voice);
        } else {
            stopAnimation(hdr.voice);
        }
        return convertView;
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Only an AnimationDrawable background is stopped and replaced with sound_frame3; any other
     * background is left untouched.
     */
    private void stopAnimation(ImageView voice) {
        if (voice != null) {
            Drawable drawable = voice.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                voice.setBackgroundResource(R.drawable.sound_frame3);
            }
        }
    }

    private void startAnimation(ImageView voice) {
        if (voice != null) {
            // Loads a fresh sound_frame drawable on every bind; the cast requires that resource to
            // be an animation drawable.
            AnimationDrawable drawable = (AnimationDrawable) android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.sound_frame);
            voice.setBackground(drawable);
            drawable.start();
        }
    }

    static class TranslationHolder {
        ImageView trash;
        TextView text;
        TextView result;
        ImageView voice;

        private TranslationHolder() {}
    }
}
