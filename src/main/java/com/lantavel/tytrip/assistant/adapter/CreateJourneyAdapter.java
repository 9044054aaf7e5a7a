/*
 * Backs a list of journey stops where row 0 is the departure city and later rows are destinations,
 * each held in a Passenger whose fields are reused: lastName holds a city id, firstName the city
 * name, passport the start date shown on every row and nationality the end date shown on
 * destination rows. getView builds each row and attaches small listener objects from this package
 * that read the package-private fields actionListener, dateListener, items and editMode directly.
 * Those listeners either call back into the host through the two interfaces below, or change items
 * or editMode and call notifyDataSetChanged, so the list is redrawn from that shared state.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Passenger;
import com.lantavel.tytrip.util.TimeUtils;

import java.util.List;

public class CreateJourneyAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference: the list passed to the constructor and returned by getItems is the same
     * object that addItem, updateDate and DeleteClickListener change.
     */
    List<Passenger> items;
    JourneyActionListener actionListener;
    DateSelectListener dateListener;
    /**
     * Shared edit state, toggled by EditToggleListener; while true, destination rows show their
     * delete icon, and getView forces it back to false whenever row 1 has no city text.
     */
    boolean editMode = false;

    public CreateJourneyAdapter(Context context, List<Passenger> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Appends to the shared list, so the caller's list grows as well; the new row is drawn on the
     * redraw this triggers.
     */
    public void addItem(Passenger item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * The city id goes into lastName and the city name into firstName. Any position outside the
     * list throws from List.get.
     */
    public void updateItemText(int position, String cityId,String cityName){
        items.get(position).setLastName(cityId);
        items.get(position).setFirstName(cityName);
        notifyDataSetChanged();
    }

    public void setListeners(JourneyActionListener actionListener, DateSelectListener dateListener){
        this.actionListener = actionListener;
        this.dateListener = dateListener;
    }

    public List<Passenger> getItems(){
        return items;
    }

    /**
     * type 0 sets a row's start date and any other value its end date; dates are stored as text in
     * the YYYY_MM_DD_EN pattern, and one day is added as 24 * 60 * 60 * 1000 = 86,400,000 ms,
     * which fits in an int even when doubled.
     */
    public void updateDate(int position, int type, long dateTs){
        if (type == 0) {
            // Row 0 has no end date, so only its start is set; for a destination row a new start
            // also moves its end to the following day.
            if (position == 0) {
                items.get(position).setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, dateTs));
            } else {
                items.get(position).setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, dateTs));
                items.get(position).setNationality(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, dateTs + 24 * 60 * 60 * 1000));
            }
        }else {
            items.get(position).setNationality(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, dateTs));
        }
        // Shift the dates of every following stop so each starts one day after the previous one
        for (int i = 0; i < items.size() - position; i++) {
            String beforeStr = "";
            // Row 0 has only a start date, so it is the reference for the row after it; every
            // other row hands on its end date.
            if (position + i == 0) {
                beforeStr = items.get(position + i).getPassport();
            } else {
                beforeStr = items.get(position+i).getNationality();
            }
            // The last row has no successor and rows with an empty reference date are skipped.
            // Example with three rows after setting row 0's start to day D: row 1 gets start D+1
            // and end D+2, then row 2 gets start D+3 and end D+4 from row 1's end, and the loop
            // stops at row 2.
            if (!TextUtils.isEmpty(beforeStr) && items.size() != position + i +1) {
                long beforeTs = TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN,beforeStr);
                items.get(position + i + 1).setPassport(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, beforeTs + 24 * 60 * 60 * 1000));
                items.get(position + i + 1).setNationality(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, beforeTs + 24 * 60 * 60 * 1000 * 2));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        JourneyViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new JourneyViewHolder();
            convertView = inflater.inflate(R.layout.item_create_journey, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_title);
            viewHolder.editView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_edit);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_item_create_journey_delete);
            viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_position);
            viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_city);
            viewHolder.startDateView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_start_date);
            viewHolder.endDateView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_end_date);
            viewHolder.addView = (TextView) convertView.findViewById(R.id.tv_item_create_journey_add);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_create_journey_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyViewHolder) convertView.getTag();
        }

        Passenger item = items.get(position);

        // The departure row shows only its title, city and start date; the edit, icon, end date,
        // add and delete views are all hidden.
        if (position == 0) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText("选择出发地");
            viewHolder.positionView.setText("出发城市");
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.endDateView.setVisibility(View.GONE);
            viewHolder.addView.setVisibility(View.GONE);
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.startDateView.setText("出发: " + item.getPassport());
        } else if (1 == position) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText("选择目的地");
            viewHolder.positionView.setText("目的地" + position);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.endDateView.setVisibility(View.VISIBLE);
            viewHolder.startDateView.setText("到达: " + item.getPassport());
            if (TextUtils.isEmpty(item.buildFieldString())) {
                viewHolder.addView.setVisibility(View.GONE);
                viewHolder.editView.setVisibility(View.GONE);
                viewHolder.deleteIcon.setVisibility(View.GONE);
                editMode = false;
                viewHolder.editView.setText("编辑");
            } else {
                viewHolder.editView.setVisibility(View.VISIBLE);
                viewHolder.editView.setOnClickListener(new EditToggleListener(this, viewHolder));
                // The add control belongs to the last row, which is row 1 only when the list holds
                // exactly two rows.
                if (2 == items.size()) {
                    viewHolder.addView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.addView.setVisibility(View.GONE);
                }
            }
            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.positionView.setText("目的地" + position);
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.endDateView.setVisibility(View.VISIBLE);
            viewHolder.startDateView.setText("到达: " + item.getPassport());
            // Only the last row shows add, and only while the list holds 15 rows or fewer; at 16
            // rows it is hidden.
            if (position == items.size() - 1) {
                if (15 < items.size()) {
                    viewHolder.addView.setVisibility(View.GONE);
                } else {
                    viewHolder.addView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.addView.setVisibility(View.GONE);
            }
            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
        }

        // City text and end date are set on every row, including row 0, whose end date view stays
        // hidden.
        viewHolder.cityView.setText(item.buildFieldString());
        viewHolder.endDateView.setText("离开: " + item.getNationality());

        // Each listener carries the position bound here; AddClickListener needs none because it
        // always reports -1.
        viewHolder.cityView.setOnClickListener(new PositionClickListener(this, position));
        viewHolder.addView.setOnClickListener(new AddClickListener(this));
        viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
        viewHolder.startDateView.setOnClickListener(new StartDateClickListener(this, position));
        viewHolder.endDateView.setOnClickListener(new EndDateClickListener(this, position));

        return convertView;
    }

    /**
     * Views of one row, looked up once at inflate time; package-private so EditToggleListener can
     * read and rewrite the edit label.
     */
    class JourneyViewHolder {
        TextView titleView;
        TextView editView;
        ImageView deleteIcon;
        TextView positionView;
        TextView cityView;
        TextView startDateView;
        TextView endDateView;
        TextView addView;
        ImageView iconView;
    }

    /**
     * Receives a row position when a city is tapped, or -1 from the add control.
     */
    public interface JourneyActionListener {
        void onItemAction(int position);
    }

    /**
     * type is 0 from the start date view and 1 from the end date view, matching the type that
     * updateDate expects.
     */
    public interface DateSelectListener {
        void onDateSet(int position, int type);
    }
}
