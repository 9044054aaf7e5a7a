/*
 * Binds a list of Traveler records to weather rows, each with a background image, city,
 * temperature, time zone clock, a hide area and a location marker. getView loads the image through
 * the shared Universal Image Loader with a WeatherImageListener that writes an offset back into
 * the item. It also sizes each row: the first row shows the title bar and uses titleHeight, and
 * the others hide it and use itemHeight. Row taps go through WeatherRowClickListener, which
 * reports the position, on-screen top and height to clickListener.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.TimeZoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeatherListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Package-private so WeatherImageListener reads the same list getView binds.
     */
    ArrayList<Traveler> items;
    // 城市布局的高
    private int itemHeight;
    // 标题栏的高
    private int titleHeight;
    private ImageLoader imageLoader;
    WeatherItemClickListener clickListener;
    private PointOfInterest currentLocation;

    public WeatherListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<Traveler>();
        imageLoader = ImageLoader.getInstance();
        // 初始化城市布局和标题栏的高
        Resources resources = context.getResources();
        titleHeight = (int) (resources.getDimensionPixelSize(R.dimen.weather_item_height1) + 0.5);
        itemHeight = (int) (resources.getDimensionPixelSize(R.dimen.weather_item_height2) + 0.5);

        // May be null, in which case no row shows the location marker.
        currentLocation = StreamHandler.loadCityLocation(context);
    }

    /**
     * Copies into the current list and refreshes.
     */
    public void replaceItems(List<Traveler> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes to it show only after a refresh.
     */
    public ArrayList<Traveler> getItems() {
        return items;
    }

    /**
     * Swaps in the caller's list itself without a refresh; notifyDataSetChanged must follow for
     * the list to redraw.
     */
    public void setItems(ArrayList<Traveler> items) {
        this.items = items;
    }

    /**
     * Replaces by index, so the position must already exist in items.
     */
    public void setItem(int position, Traveler traveler) {
        this.items.set(position, traveler);
        notifyDataSetChanged();
    }

    public void setCurrentLocation(PointOfInterest currentLocation) {
        this.currentLocation = currentLocation;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public Traveler getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherViewHolder holder;
        if (convertView == null) {
            holder = new WeatherViewHolder();
            convertView = inflater.inflate(R.layout.item_weather_list, null);
            holder.titleView = convertView.findViewById(R.id.ll_weatherlist_title);                            // 标题栏
            holder.contentView = convertView.findViewById(R.id.rv_weatherList_item);                        // 城市完整布局
            holder.cityText = (TextView) convertView.findViewById(R.id.tv_weatherList_city);                // 城市名称
            holder.temperatureText = (TextView) convertView.findViewById(R.id.tv_weatherList_temperature);    // 温度
            holder.hideView = convertView.findViewById(R.id.ll_weatherlist_hide);                            // 隐藏按钮布局
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.iv_image_bg);                // 背景图片
            holder.rootLayout = convertView.findViewById(R.id.rl_weatherlist);                                // 最外一层布局
            holder.timeZoneText = (TimeZoneTextView) convertView.findViewById(R.id.tztv_weatherList_time);    // 时间
            holder.locationView = convertView.findViewById(R.id.tv_weatherList_location);                    // 定位

            // 为根布局添加高度
            holder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            // 为整个item设置
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }

        Traveler item = getEntry(position);
        // A new listener on each bind carries this row's position; the image URL comes from
        // getTitle.
        imageLoader.displayImage(item.getTitle(), holder.backgroundImage, ImageOptions.defaultOptions().build(), new WeatherImageListener(this, position));

        // 根据位置设置标题栏可见性
        if (position == 0) {
            // Both branches set visibility and height because recycled views move between the
            // first and later positions. A view bound at 0 gets titleHeight; rebound at 3, it goes
            // back to itemHeight and hides the title bar.
            holder.titleView.setVisibility(View.VISIBLE);                                // 显示标题栏
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.rootLayout.getLayoutParams();    // 获取当前布局的高度
            params.height = titleHeight;                                                // 设置根据为布局的高度
            holder.rootLayout.setLayoutParams(params);                                    // 重新设置布局的高度
        } else {
            holder.titleView.setVisibility(View.GONE);                                    // 隐藏标题栏
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.rootLayout.getLayoutParams();                        // 获取当前布局的高度
            params.height = itemHeight;                                                    // 设置根据为布局的高度
            holder.rootLayout.setLayoutParams(params);                                    // 重新设置布局的高度
        }

        // 整个text点击监听
        holder.contentView.setOnClickListener(new WeatherRowClickListener(this, holder, position));                        // 点击事件
        // 内容设置
        holder.cityText.setText(item.getContactPhone());                // 城市
        // A getGender value of 23 shows as 23℃.
        holder.temperatureText.setText(item.getGender() + "℃");        // 温度
        holder.timeZoneText.setTimeZone(item.getNationality());            // 时区

        // 解析隐藏位置
        String status = item.getStatus();
        // Only the exact string 1 shows the hide area; null or any other value hides it.
        if ("1".equals(status)) {
            holder.hideView.setVisibility(View.VISIBLE);
        } else {
            holder.hideView.setVisibility(View.GONE);
        }
        // 设置定位可见性
        if (currentLocation != null) {
            // The marker shows when the current location's title equals the item's contact name.
            // TextUtils.equals treats two nulls as equal, so a null title with a null name also
            // shows it.
            if (TextUtils.equals(currentLocation.getTitle(), item.getContactName())) {
                holder.locationView.setVisibility(View.VISIBLE);
            } else {
                holder.locationView.setVisibility(View.GONE);
            }
        } else {
            holder.locationView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class WeatherViewHolder {
        // 标题栏
        View titleView;
        // 城市完整布局
        View contentView;
        // 城市名称
        TextView cityText;
        // 时间
        TimeZoneTextView timeZoneText;
        // 温度
        TextView temperatureText;
        // 隐藏布局
        View hideView;
        // 根布局
        View rootLayout;
        // 图片
        ImageView backgroundImage;
        // 定位
        View locationView;
    }

    /**
     * While this is null, row taps do nothing.
     */
    public void setClickListener(WeatherItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * top is the row's y on screen and height its current height, both in pixels.
     */
    public interface WeatherItemClickListener {
        void onItemClick(int position, int top, int height);
    }
}
