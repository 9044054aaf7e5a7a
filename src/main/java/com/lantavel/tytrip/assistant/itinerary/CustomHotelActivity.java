/*
 * Single-field screen for entering a hotel name. A non-empty "HotelName" extra in the launching
 * intent prefills the field and switches the right title from add to complete. getHotelName
 * returns the field's current text as typed.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.text.TextUtils;
import android.widget.EditText;

import com.lantavel.tytrip.R;

/**
 * 描述：自定义酒店Activity
 */
public class CustomHotelActivity extends com.lantavel.tytrip.app.BaseBodyView {

    private EditText hotelInput;

    @Override
    public int getLayoutId() {
        return R.layout.ac_custom_hotel;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_custom_hotel);
        setRightTitleRes(R.string.add);
        hotelInput = (EditText) findView(R.id.et_searchPlace_input);
        String hotelName = host.getIntent().getStringExtra("HotelName");
        if(!TextUtils.isEmpty(hotelName)) {
            hotelInput.setText(hotelName);
            setRightTitleRes(R.string.complete);
        }
    }

    public String getHotelName() {
        return hotelInput.getText().toString();
    }

}
