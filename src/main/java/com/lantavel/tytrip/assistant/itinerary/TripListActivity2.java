/*
 * Checklist screen with three lists: a left TripCheckAdapter list, a "my list" panel with a
 * footer, and a right detail panel. showTripList switches between the my-list panel and the detail
 * panel. A DataSetObserver on myAdapter redraws the "checked/total" counter and the footer
 * whenever that adapter reports a change. showEditPopup opens a centered dimmed text-entry popup
 * whose buttons are TripInputConfirmClickListener and TripCancelClickListener. initViews assigns
 * every field and must run first.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.adapter.TripCheckAdapter;
import com.lantavel.tytrip.assistant.adapter.TripDetailAdapter;
import com.lantavel.tytrip.assistant.adapter.TripListAdapter;
import com.lantavel.tytrip.model.Route;
import com.lantavel.tytrip.model.RouteKey;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.PopupBuilder;

import java.util.List;

/**
 * 描述：清单列表二级Activity
 */
public class TripListActivity2 extends com.lantavel.tytrip.app.BaseBodyView {

    private View footerView;
    private ListView myList;
    private ListView leftList;
    private ListView rightList;
    private TripListAdapter myAdapter;
    private TripDetailAdapter rightAdapter;
    private RelativeLayout noticeContainer;
    private RelativeLayout rightContainer;
    private RelativeLayout myContainer;
    private TripCheckAdapter leftAdapter;
    private TextView checkedCountView;

    @Override
    public int getLayoutId() {
        return R.layout.ac_trip_list;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initViews() {
        setTitleRes(R.string.title_activity_trip_list);
        setRightTitleRes(R.string.complete);

        leftList = (ListView) findView(R.id.lv_triplist_left);
        rightList = (ListView) findView(R.id.lv_triplist_right);
        myList = (ListView) findView(R.id.lv_triplist_my);
        rightContainer = (RelativeLayout) findView(R.id.rl_triplist_right);
        myContainer = (RelativeLayout) findView(R.id.rl_triplist_my);
        noticeContainer = (RelativeLayout) findView(R.id.rl_triplist_notic);
        checkedCountView = (TextView) findView(R.id.tv_triplist_checkedNum);

        leftAdapter = new TripCheckAdapter(appContext);
        leftList.setAdapter(leftAdapter);

        myAdapter = new TripListAdapter(appContext);

        footerView = LayoutInflater.from(appContext).inflate(R.layout.layout_triplist_footer, null);

        // The footer is added before setAdapter, the order older ListView versions require.
        myList.addFooterView(footerView);
        myList.setAdapter(myAdapter);

        rightAdapter = new TripDetailAdapter(appContext);
        rightList.setAdapter(rightAdapter);
        TripCountObserver observer = new TripCountObserver();
        // From here on, each notifyDataSetChanged on myAdapter runs TripCountObserver.onChanged.
        myAdapter.registerDataSetObserver(observer);
    }

    /**
     * showMine true shows the my-list panel: the list when myAdapter has items, otherwise the
     * notice; descs is not read, so null is accepted. false shows the detail panel filtered by
     * descs against myAdapter's items.
     */
    public void showTripList(boolean showMine, List<Route> descs) {
        if(showMine) {
            if(myAdapter.getCount() > 0) {
                myList.setVisibility(View.VISIBLE);
                noticeContainer.setVisibility(View.GONE);
            } else {
                myList.setVisibility(View.GONE);
                noticeContainer.setVisibility(View.VISIBLE);
            }
            myContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.GONE);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            myContainer.setVisibility(View.GONE);
            rightAdapter.filterItems(descs, myAdapter.getItems());
        }
    }

    public TripListAdapter getMyAdapter() {
        return myAdapter;
    }

    public void setLeftCallback(ItemListener<Object> listener) {
        leftAdapter.setListener(listener);
    }

    public TripCheckAdapter getLeftAdapter() {
        return leftAdapter;
    }

    public TripDetailAdapter getRightAdapter() {
        return rightAdapter;
    }

    public void showEditPopup(final InputCallback callback) {
        PopupBuilder builder = new PopupBuilder(host, getBodyRoot(), R.layout.pop_edit);
        // Outside touch is off here, unlike AssistantFragment's popup, so the dialog is meant to
        // close through its two buttons.
        PopupWindow window = builder.setGravity(Gravity.CENTER).setOutsideTouchable(false).setType(PopupBuilder.TYPE_DIM).setAdjustInput(true).show();
        View popView = window.getContentView();
        EditText editText = (EditText) popView.findViewById(R.id.et_popcenter_edit);
        popView.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new TripCancelClickListener(this, window));
        popView.findViewById(R.id.tv_popcenter_query).setOnClickListener(new TripInputConfirmClickListener(this, editText, callback, window));
    }

    private class TripCountObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Only the empty case calls showTripList, which switches the panel to the notice view
            // and resets the counter to 0/0.
            int count = myAdapter.getCount();
            if(count < 1) {
                checkedCountView.setText("0/0");
                showTripList(true, null);
            } else {
                List<RouteKey> list = myAdapter.getItems();
                int counter = 0;
                for(int i=0; i<list.size(); i++) {
                    RouteKey key = list.get(i);
                    // Counts RouteKeys whose name is "1". For example, names "1", "0", "1" with
                    // getCount() of 3 display 2/3.
                    if("1".equals(key.getName())) {
                        counter++;
                    }
                }
                checkedCountView.setText(counter+"/"+count);
                // The footer is hidden while the adapter is in edit mode and shown otherwise.
                if(myAdapter.isEditMode()) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface InputCallback {
        /**
         * Receives the non-empty list name typed into the edit popup.
         */
        void onInput(String listName);
    }

    public interface IndexCallback {
        void onIndex(int index);
    }

}
