/*
 * Builds the feedback page: initViews sets the title and a send right title, finds the type radio
 * group, the remark box and the counter, and registers itself as the remark's TextWatcher so that
 * afterTextChanged refreshes the counter after every edit. Callers read the typed text through
 * getContent and recolour the type choices through highlightType.
 */
package com.lantavel.tytrip.mine.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

public class FeedbackScreen extends BaseBodyView implements TextWatcher {

    private EditText remarkEdit;
    private RadioGroup typeGroup;
    private TextView wordCountText;

    @Override
    public void initViews() {

        setTitleRes(R.string.title_activity_feedback);
        setRightTitleRes(R.string.send);

        typeGroup = (RadioGroup) findView(R.id.rg_ac_feedback);
        remarkEdit = (EditText) findView(R.id.et_ac_feedback_remark);
        wordCountText = (TextView) findView(R.id.tv_ac_feedback_remark_number_of_words);

        remarkEdit.addTextChangedListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_feedback;
    }

    public String getContent() {
        return remarkEdit.getText().toString();
    }

    /**
     * Every child of typeGroup must be a RadioButton, since each one is cast. The child whose id
     * equals checkedId turns blue_dark and all others turn gray, so an id that matches no child
     * leaves every button gray.
     */
    public void highlightType(int checkedId) {
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            RadioButton radio = (RadioButton) typeGroup.getChildAt(i);
            if (checkedId == radio.getId()) {
                radio.setTextColor(activityContext.getResources().getColor(R.color.blue_dark));
            } else {
                radio.setTextColor(activityContext.getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        wordCountText.setText(s.length() + "/200");
    }

}
