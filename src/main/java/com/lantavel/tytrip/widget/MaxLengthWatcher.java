package com.lantavel.tytrip.widget;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

class MaxLengthWatcher implements TextWatcher {
    private int cursorPosition;
    final float maxLength;
    final CustomEditText editText;

    MaxLengthWatcher(CustomEditText editText, float maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // start is where the latest change began, and afterTextChanged uses it as the deletion
        // point.
        cursorPosition = start;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String regex = "[\u4e00-\u9fa5]";
        int length = 0;
        Pattern pattern = Pattern.compile(regex);
        // Example: "ab" followed by one character in the range weighs 1 + 1 + 2 = 4, which exceeds
        // a maxLength of 3.
        for (int i = 0; i < editable.toString().length(); i++) {
            if (pattern.matcher(editable.toString().toCharArray()[i] + "").matches()) {
                length += 2;
            } else {
                length += 1;
            }
        }
        // The deletion re-enters this watcher with start at the same position, so characters keep
        // being removed there until the weighted length fits.
        if (maxLength < length) {
            // 从所在位置的下一位删除字符（即删除刚刚输入的内容）
            editable.delete(cursorPosition, cursorPosition + 1);
        }
    }
}
