/*
 * A list adapter for a trip setup list of ContactInfo items that mixes header rows and city rows
 * according to each item's getType(). Header rows show a type name and an edit or done toggle.
 * City rows show a departure or destination label, the chosen name or a prompt, and a delete icon
 * that slides in during edit mode. Clicks reach the single ItemListener through TypeClickListener,
 * EditClickListener and DeleteClickListener as actions 0, 1 and 2. Those listeners read the
 * package-visible editing flag, which setCities clears and removeItem clears when fewer than four
 * items remain.
 */
package com.lantavel.tytrip.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ContactInfo;
import com.lantavel.tytrip.provider.CitySelectProvider;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetTripAdapter extends BaseAdapter {

    /**
     * getView inflates layouts for header and city types only.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * The adapter's own list: setCities copies into it, and getItems returns this list itself
     * rather than a copy.
     */
    private ArrayList<ContactInfo> cities = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Package-visible so TypeClickListener can ignore row clicks while editing.
     */
    boolean editing;

    /**
     * Shared by the three click listeners; while it is null, clicks do nothing.
     */
    ItemListener<Object> itemListener;

    public SetTripAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves edit mode and replaces all items; a null list makes addAll throw.
     */
    public void setCities(List<ContactInfo> cities) {
        this.editing = false;
        this.cities.clear();
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    public ArrayList<ContactInfo> getItems() {
        return cities;
    }

    /**
     * When fewer than four items remain, a default entry from CitySelectProvider is appended and
     * edit mode ends. For example, 4 items minus one leaves 3, so the default is added back to
     * make 4; 6 items minus one leaves 5 and nothing is added.
     */
    public void removeItem(int pos) {
        cities.remove(pos);
        if (cities.size() < 4) {
            ContactInfo contactInfo = CitySelectProvider.getDefaultCitySelect();
            cities.add(contactInfo);
            editing = false;
        }
        notifyDataSetChanged();

    }

    public void addItem(ContactInfo cityId) {
        cities.add(cityId);
        notifyDataSetChanged();
    }

    public void setItem(int pos, ContactInfo cityId) {
        cities.set(pos, cityId);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return cities.size();
    }

    public ContactInfo getCity(int pos) {
        return cities.get(pos);
    }

    @Override
    public ContactInfo getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The type comes from the item itself, so recycled convertViews match the layout inflated for
     * that type.
     */
    @Override
    public int getItemViewType(int position) {
        return getCity(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated, and the holder is cached in the
        // view's tag for reuse.
        if (v == null) {
            viewHolder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER:
                    v = inflater.inflate(R.layout.item_settrip_type, parent, false);
                    viewHolder.lineTop = v.findViewById(R.id.view_settrip_line1);
                    viewHolder.lineBottom = v.findViewById(R.id.view_settrip_line2);
                    viewHolder.typeNameText = (TextView) v.findViewById(R.id.tv_settrip_typename);
                    viewHolder.editText = (TextView) v.findViewById(R.id.tv_settrip_edit);
                    break;
                case TYPE_CITY:
                    v = inflater.inflate(R.layout.item_settrip_choose, parent, false);
                    viewHolder.lineTop = v.findViewById(R.id.view_settrip_line1);
                    viewHolder.lineBottom = v.findViewById(R.id.view_settrip_line2);
                    viewHolder.cityTypeText = (TextView) v.findViewById(R.id.tv_settrip_citytype);
                    viewHolder.deleteIcon = (ImageView) v.findViewById(R.id.iv_settrip_del);
                    viewHolder.cityLayout = (RelativeLayout) v.findViewById(R.id.rl_settrip_city);
                    viewHolder.checkBox = (CheckBox) v.findViewById(R.id.cb_settrip_type);
                    viewHolder.cityNameText = (TextView) v.findViewById(R.id.tv_settrip_cityname);
                    break;
            }
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Divider lines: the first row hides its top line and the last row hides its bottom line.
        // For example, with 5 rows, row 0 shows only the bottom line, row 4 only the top line, and
        // rows 1 to 3 both.
        if (position == 0) {
            viewHolder.lineTop.setVisibility(View.INVISIBLE);
            viewHolder.lineBottom.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            viewHolder.lineTop.setVisibility(View.VISIBLE);
            viewHolder.lineBottom.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineTop.setVisibility(View.VISIBLE);
            viewHolder.lineBottom.setVisibility(View.VISIBLE);
        }
        ContactInfo cityId = getCity(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                viewHolder.typeNameText.setText(cityId.getName());
                // The first header never shows the edit toggle. Other headers show it unless the
                // next row has remark "1" and an empty name, meaning an unselected destination
                // follows.
                if (position == 0) {
                    viewHolder.editText.setVisibility(View.GONE);
                    // The break skips the toggle text and listener for the first header.
                    break;
                } else {
                    if (position + 1 < getCount()) {
                        ContactInfo nextCityId = getCity(position + 1);
                        if (!"1".equals(nextCityId.getRemark()) || !TextUtils.isEmpty(nextCityId.getName())) {
                            viewHolder.editText.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.editText.setVisibility(View.GONE);
                        }
                    }
                }
                if (editing) {
                    viewHolder.editText.setText("完成");
                } else {
                    viewHolder.editText.setText("编辑");
                }
                viewHolder.editText.setOnClickListener(new EditClickListener(this, position));
                break;
            case TYPE_CITY:
                // Remark "0" marks the departure city. Destinations at positions above 2 are
                // numbered position minus 2, so position 3 becomes "目的城市1" and position 4 "目的城市2".
                if ("0".equals(cityId.getRemark())) {
                    viewHolder.cityTypeText.setText("出发城市");
                } else {
                    if (position > 2) {
                        viewHolder.cityTypeText.setText("目的城市" + (position - 2));
                    } else {
                        viewHolder.cityTypeText.setText("目的城市");
                    }
                }

                viewHolder.cityLayout.setOnClickListener(new TypeClickListener(this, position));

                // Slide distance is half the first value Utils.measureView returns for the delete
                // icon.
                float offSet = Utils.measureView(viewHolder.deleteIcon)[0] / 2;
                int delIconVisible = viewHolder.deleteIcon.getVisibility();
                // The icon's visibility serves as the animation state. Entering edit mode animates
                // only rows whose icon is still GONE, and DelIconShowListener shows the icon at
                // the end. Leaving edit mode hides the icon first and then slides the row back.
                // Position 1 never animates and always has its icon hidden.
                if (editing && position != 1 && delIconVisible == View.GONE) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(viewHolder.cityLayout, "translationX", 0, offSet)
                    );
                    animatorSet.addListener(new DelIconShowListener(this, viewHolder));
                    animatorSet.start();
                } else if (!editing && position != 1 && delIconVisible == View.VISIBLE) {
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(viewHolder.cityLayout, "translationX", offSet, 0)
                    );
                    animatorSet.start();
                }
                if (position == 1) {
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                }
                String searchCity = cityId.getName();
                if (!TextUtils.isEmpty(searchCity)) {
                    viewHolder.cityNameText.setText(searchCity);
                } else {
                    viewHolder.cityNameText.setText("请选择");
                }
                if ("0".equals(cityId.getRemark())) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.plan_settrip_down_status);
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.plan_settrip_right_status);
                }
                // Checked only when a city name is set; the background differs for departure and
                // destination rows.
                viewHolder.checkBox.setChecked(!TextUtils.isEmpty(searchCity));
                // Listeners are rebuilt on each bind with the current position, so recycled views
                // report the row they now show.
                viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
                break;

        }
        return v;
    }

    /**
     * Redraws every row so getView can start or reverse the delete-icon animations.
     */
    public void setEditMode(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editing;
    }

    public void setItemListener(ItemListener<Object> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Header rows fill the two line views, typeNameText and editText; city rows fill the line
     * views and the city fields. Fields a row type does not use stay null.
     */
    static class ViewHolder {
        // type
        View lineTop;
        View lineBottom;
        TextView typeNameText;
        TextView editText;
        // city
        TextView cityTypeText;
        ImageView deleteIcon;
        RelativeLayout cityLayout;
        CheckBox checkBox;
        TextView cityNameText;
    }
}
