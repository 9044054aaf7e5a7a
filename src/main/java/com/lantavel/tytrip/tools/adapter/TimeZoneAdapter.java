package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.e_2;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.widget.TimeZoneClock;

import java.util.ArrayList;

/**
 * RecyclerView adapter of traveler clocks joined by connector lines. The editable flag is only
 * stored and exposed.
 */
public class TimeZoneAdapter extends RecyclerView.a_2 {

    private ArrayList<Traveler> items;
    private e_2 imageLoader;
    private LayoutInflater inflater;
    private boolean editable;

    @Override
    public RecyclerView.x a(ViewGroup itemGroup, int position) {
        return createHolder(itemGroup, position);
    }

    @Override
    public void a(RecyclerView.x viewHolder, int position) {
        bindClock((ClockHolder) viewHolder, position);
    }

    public TimeZoneAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.imageLoader = e_2.a();
    }

    public void setItems(ArrayList<Traveler> items, boolean editable) {
        this.items.clear();
        this.items.addAll(items);
        d();
        this.editable = editable;
    }

    public ArrayList<Traveler> getItems() {
        return items;
    }

    public void clearItems() {
        this.items.clear();
        d();
    }

    public void removeItem(int position) {
        // position must be within 0..size-1, otherwise ArrayList.remove throws.
        items.remove(position);
        e(position);
    }

    public Traveler getItemAt(int position) {
        return items.get(position);
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int a() {
        return items.size();
    }

    public void bindClock(ClockHolder hdr, int position) {
        // The first clock hides its left line and the last hides its right one. INVISIBLE keeps
        // the space, so items stay the same width. With a single item only this branch runs, and
        // its right line stays visible.
        if (position == 0) {
            hdr.lineLeft.setVisibility(View.INVISIBLE);
            hdr.lineRight.setVisibility(View.VISIBLE);
        } else if (position == a() - 1) {
            hdr.lineLeft.setVisibility(View.VISIBLE);
            hdr.lineRight.setVisibility(View.INVISIBLE);
        } else {
            hdr.lineLeft.setVisibility(View.VISIBLE);
            hdr.lineRight.setVisibility(View.VISIBLE);
        }
        Traveler traveler = getItemAt(position);
        imageLoader.a(traveler.getWeatherImageUrl(), hdr.weatherIcon,
                ImageOptions.weatherOptions().d());

        hdr.clock.setTimeZone(traveler.getTimeZone());
        hdr.clock.setCityName(traveler.getCityName());
        hdr.cityText.setText(traveler.getCityName());
        hdr.description.setText(traveler.getWeatherDescription());
        String temperature = traveler.getTemperature() + "℃";
        hdr.temperature.setText(temperature);
    }

    public ClockHolder createHolder(ViewGroup itemGroup, int position) {
        // The parent supplies the layout params but the view is not attached here; RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.item_tools_trip, itemGroup, false);
        return new ClockHolder(view);
    }

    public static class ClockHolder extends RecyclerView.x {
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
