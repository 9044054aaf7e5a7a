/*
 * Place-name entry screen built from input rows inside a LinearLayout. An "Index" extra other than
 * -1 marks edit mode: the first row is filled from the "PlaceName" extra and the right title
 * becomes complete. addPlaceInput appends another row, and getPlaceNames gathers the rows' text in
 * order.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;

import java.util.ArrayList;

/**
 * 描述：自定义景点输入Activity
 */
public class CustomPlaceActivity extends com.lantavel.tytrip.app.BaseBodyView {

    private LayoutInflater inflater;
    private LinearLayout placesContainer;

    @Override
    public int getLayoutId() {
        return R.layout.ac_custom_place;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_custom_place);
        setRightTitleRes(R.string.add);
        inflater = LayoutInflater.from(appContext);
        placesContainer = (LinearLayout) findView(R.id.ll_searchPlace_input);
        int index = host.getIntent().getIntExtra("Index", -1);
        if(-1 != index) {
            String itemText = host.getIntent().getStringExtra("PlaceName");
            // Relies on the layout already holding at least one row at index 0 that contains
            // et_searchPlace_input.
            View contentView = placesContainer.getChildAt(0);
            EditText editText = (EditText)contentView.findViewById(R.id.et_searchPlace_input);
            // A missing or empty "PlaceName" leaves the row blank.
            editText.setText(TextUtils.isEmpty(itemText) ? "" : itemText);
            setRightTitleRes(R.string.complete);
        }
    }

    @SuppressLint("InflateParams")
    public void addPlaceInput() {
        // The row is inflated without a parent; addView then attaches it to the container.
        View view = inflater.inflate(R.layout.layout_customplace_input, null);
        placesContainer.addView(view);
    }

    public ArrayList<String> getPlaceNames() {
        ArrayList<String>list = new ArrayList<>();
        int count = placesContainer.getChildCount();
        for(int i=0; i<count; i++) {
            View contentView = placesContainer.getChildAt(i);
            // Every child of the container is expected to hold an EditText with this id.
            EditText editText = (EditText)contentView.findViewById(R.id.et_searchPlace_input);
            String text = editText.getText().toString();
            // Empty rows are skipped: rows "A", "", "B" give the list [A, B].
            if(!TextUtils.isEmpty(text)) {
                list.add(text);
            }
        }
        return list;
    }

}
