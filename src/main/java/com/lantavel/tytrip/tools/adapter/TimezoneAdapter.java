/*
 * Displays a list of Traveler entries as clock cards, each joined to its neighbours by left and
 * right connector lines. The adapter owns one list: setData, clearItems and removeItem change it
 * and then notify the RecyclerView, while getItemCount and bindClock read it. createHolder
 * inflates a card and ClockHolder caches its views. bindClock then fills those views from the
 * Traveler at that position and loads an icon through the shared ImageLoader.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.widget.TimeZoneClock;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of traveler clocks joined by connector lines. The loaded flag is only
 * stored and exposed.
 */
public class TimezoneAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list, and getItems hands out this same instance, so changes made
     * through that reference reach the screen only after a notify call.
     */
    private ArrayList<Traveler> items;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private boolean loaded;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createHolder, so the cast to ClockHolder holds; viewType is
        // never used and there is one kind of row.
        bindClock((ClockHolder) viewHolder, position);
    }

    public TimezoneAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen here.
     */
    public void setData(List<Traveler> items, boolean loaded) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        this.loaded = loaded;
    }

    public ArrayList<Traveler> getItems() {
        return items;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be within 0..size-1, otherwise ArrayList.remove throws.
        items.remove(position);
        // notifyItemRemoved lets RecyclerView shift the later rows up by one instead of rebinding
        // the whole list.
        notifyItemRemoved(position);
    }

    public Traveler getItemAt(int position) {
        return items.get(position);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With three items, position 0 hides its left line, position 2 hides its right line, and
     * position 1 shows both.
     */
    public void bindClock(ClockHolder hdr, int position) {
        // The first clock hides its left line and the last hides its right one. INVISIBLE keeps
        // the space, so items stay the same width. With a single item only this branch runs, and
        // its right line stays visible.
        if (position == 0) {
            hdr.lineLeft.setVisibility(View.INVISIBLE);
            hdr.lineRight.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            hdr.lineLeft.setVisibility(View.VISIBLE);
            hdr.lineRight.setVisibility(View.INVISIBLE);
        } else {
            hdr.lineLeft.setVisibility(View.VISIBLE);
            hdr.lineRight.setVisibility(View.VISIBLE);
        }
        Traveler traveler = getItemAt(position);
        // The traveler's getIdCard value is used as the image URI and is displayed with the
        // weather image options.
        imageLoader.displayImage(traveler.getIdCard(), hdr.weatherIcon,
                ImageOptions.weatherOptions().build());

        // The nationality value sets the clock's time zone, and the contact phone value serves as
        // both the clock's city name and the city text.
        hdr.clock.setTimeZone(traveler.getNationality());
        hdr.clock.setCityName(traveler.getContactPhone());
        hdr.cityText.setText(traveler.getContactPhone());
        hdr.description.setText(traveler.getPassport());
        // Whatever getGender returns is shown with a Celsius sign appended; for example, 25
        // becomes "25℃".
        String temperature = traveler.getGender() + "℃";
        hdr.temperature.setText(temperature);
    }

    public ClockHolder createHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params but the view is not attached here; RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.item_tools_trip, parent, false);
        return new ClockHolder(view);
    }

    /**
     * Each card's views are looked up once when the holder is created, so bindClock only sets
     * values on them.
     */
    public static class ClockHolder extends RecyclerView.ViewHolder {
        TimeZoneClock clock;
        TextView cityText;
        ImageView weatherIcon;
        TextView temperature;
        TextView description;
        TextView lineLeft;
        TextView lineRight;

        public ClockHolder(View view) {
            super(view);
            this.clock = (TimeZoneClock) view.findViewById(R.id.tzc_tools_clock);
            this.cityText = (TextView) view.findViewById(R.id.tv_tools_city);
            this.weatherIcon = (ImageView) view.findViewById(R.id.iv_tools_weather_img);
            this.temperature = (TextView) view.findViewById(R.id.tv_tools_temperature);
            this.description = (TextView) view.findViewById(R.id.tv_tools_weather_des);
            this.lineLeft = (TextView) view.findViewById(R.id.tv_toolstrip_lineleft);
            this.lineRight = (TextView) view.findViewById(R.id.tv_toolstrip_lineright);
        }
    }
}
