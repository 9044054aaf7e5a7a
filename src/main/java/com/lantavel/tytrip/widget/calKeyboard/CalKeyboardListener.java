/*
 * Drives a custom calculator keyboard. KeyboardView key codes become edits of the EditText chosen
 * by attachTotalInput or attachRateInput, and a derived value is broadcast after each change. In
 * total mode it sends Utils.addDecimal of the amount and totalAmount on memberAction; in rate mode
 * it sends Utils.divideDecimal of the amount by accountingRate to 2 places on rateAction. A single
 * plus or minus operation lives in expression, apart from the text, and once its right operand
 * gets a digit the computed result replaces the text. An attach method must run before any key
 * arrives, because onKey reads targetEdit and expression.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;

/**
 * 计算器键盘按键监听
 *
 */
public class CalKeyboardListener implements KeyboardView.OnKeyboardActionListener {
    private final String backslashSymbol = "\\";
    private final String plusSymbol      = "+";
    private final String minusSymbol     = "-";
    private final String decimalSymbol   = ".";
    /**
     * ASCII codes of '+', '-' and '.', compared against primaryCode.
     */
    private final int    plusCode        = 43;
    private final int    minusCode       = 45;
    private final int    dotCode         = 46;
    /**
     * Set only by attachTotalInput; the first key then replaces the prefilled amount instead of
     * appending to it.
     */
    private       boolean               freshInput     = false;
    private       String                rateAction;
    private       String                memberAction;
    private       String                queryAction; // 随手记统计跳转
    private       String totalAmount;
    private       int    accountingRate;
    private EditText               targetEdit;
    private Context                context;
    private OnVisibilityListener   visibilityListener;
    private View                   keyboardView;
    /**
     * Empty while plain amounts are typed. After an operator it holds the left operand, the
     * operator and any right operand, e.g. "12+3". Backspace, clear and attach reset it.
     */
    private String                 expression;
    /**
     * Chooses which calculation and which action each result uses.
     */
    private boolean                totalMode;

    public CalKeyboardListener(Context context, View keyboard) {
        this.context = context;
        this.keyboardView = keyboard;
        rateAction = ResourceUtil.getString(context, R.string.action_rate_cal);
        memberAction = ResourceUtil.getString(context, R.string.action_accounting_membercal);
        queryAction = ResourceUtil.getString(context, R.string.action_accounting_query);
    }


    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = targetEdit.getText();
        int start = targetEdit.getSelectionStart();

        // Code 666666 only broadcasts queryAction with no extras; the text is left alone.
        if (primaryCode == 666666) {
            //统计跳转
            Intent intent = new Intent(queryAction);
            context.sendBroadcast(intent);
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace(editable, start);
        } else if (primaryCode==55555){
            //清零
            targetEdit.setText("");
            targetEdit.setHint("0.00");
            // Clearing also drops any pending operation. Total mode then reports totalAmount with
            // nothing typed, and rate mode reports 0.00.
            expression = "";
            if (totalMode) {
                sendTotalResult(String.valueOf(totalAmount));
            } else {
                sendRateResult("0.00");
            }
        } else {
            handleKeyInput(primaryCode, editable, start);
        }
        // The cursor moves to the end after every key, so input always appends.
        targetEdit.setSelection(targetEdit.getText().length());
    }

    private void handleKeyInput(int primaryCode, Editable editable, int start) {
        String preText = editable.toString();
        // Keys carry character codes, so the code itself becomes the character to insert.
        String text = Character.toString((char) primaryCode);
                /*禁止符号、小数点等非法判断，但必须是运算符*/
        if (primaryCode == plusCode || primaryCode == minusCode) {
            // An operator on empty text is ignored, so an operation always has a left operand.
            if (preText.length() == 0)
                return;
        }

        // Plain entry: a digit or dot while no operation is pending.
        if (primaryCode != plusCode && primaryCode != minusCode && !expression.contains(plusSymbol) && !expression.contains(minusSymbol)) {
            // 小数点判断
            if (primaryCode == dotCode) {
                // A dot needs at least one character before it and no earlier dot: "" refuses it,
                // "12" becomes "12.", and "1.5" refuses it.
                if (!(!preText.contains(decimalSymbol) && preText.length() >= 1))
                    return;
            }

            //全部结算，首次输入覆盖原有金额
            if (totalMode && freshInput) {
                if (primaryCode == dotCode)
                    return; //首次输入'.'不计
                // First key in total mode: the prefilled amount is cleared and totalAmount
                // reported alone. Then editable, preText and start are re-read, because setText
                // replaced the content.
                freshInput = false;
                targetEdit.setText("");
                targetEdit.setHint("0.00");
                expression = "";
                sendTotalResult(String.valueOf(totalAmount));
                editable = targetEdit.getText();
                preText = editable.toString();
                start = targetEdit.getSelectionStart();
            }

            //后保留2位小数
            if ((!preText.contains(decimalSymbol)
                    || preText.substring(preText.lastIndexOf(decimalSymbol)).length() <= 2)
                    && !(!preText.contains(decimalSymbol) && primaryCode != dotCode && preText.length() >= 9)) {
                // Accepted when the part from the dot is at most two characters, and, without a
                // dot, when fewer than nine characters precede a digit. So "3.5" takes a 6 but
                // "3.56" refuses, and "123456789" takes a dot but not a digit.
                editable.insert(start, text);

                String result = editable.toString();
                if (totalMode) {
                    // The reported value is recomputed from the whole text on each key.
                    sendTotalResult(Utils.addDecimal(result, String.valueOf(totalAmount)));
                } else {
                    sendRateResult(Utils.divideDecimal(result, String.valueOf(accountingRate), 2));
                }
            }
        } else {
            /*上一个字符非运算符 or 小数点*/
            if (!((primaryCode == dotCode && (expression.endsWith(plusSymbol) || expression.endsWith(minusSymbol)))
                    || (totalMode && freshInput && (primaryCode == plusCode || primaryCode == minusCode)))) {
                if (primaryCode == plusCode) {
                    // Pressing plus again changes nothing, and after a minus it swaps the
                    // operator. Otherwise the current text becomes the left operand, so after
                    // "12+3" the shown result starts the next operation.
                    if (!expression.endsWith(plusSymbol)) {
                        if (expression.endsWith(minusSymbol))
                            expression = expression.substring(0, expression.length() - 1) + plusSymbol;
                        else
                            expression = preText + text;
                    }
                } else if (primaryCode == minusCode) {
                    if (!expression.endsWith(minusSymbol)) {
                        // A trailing plus becomes minus; otherwise, as with plus, the current text
                        // becomes the left operand.
                        if (expression.endsWith(plusSymbol))
                            expression = expression.replace(plusSymbol, minusSymbol);
                        else
                            expression = preText + text;
                    }
                } else if (primaryCode == dotCode) {
                    // . 最后一个运算符后才能输入
                    if (!expression.endsWith(decimalSymbol) && (expression.lastIndexOf(plusSymbol) == -1 || expression.lastIndexOf(plusSymbol) >= expression.lastIndexOf(decimalSymbol))
                            && (expression.lastIndexOf(minusSymbol) <= 0 || expression.lastIndexOf(minusSymbol) >= expression.lastIndexOf(decimalSymbol)))
                        expression = expression + text;
                } else {
                    // A digit is refused once the right operand has two decimals, e.g. "12+3.45".
                    // A dot followed by the operator belongs to the left operand, as in "1.25+",
                    // and does not block.
                    if (expression.contains(decimalSymbol)) {
                        String intercept = expression.substring(expression.lastIndexOf(decimalSymbol));
                        if (intercept.length() > 2 && !(intercept.contains(plusSymbol) || intercept.contains(minusSymbol))) {
                            return;
                        }
                    }
                    // The right operand keeps the same nine-character limit before a dot as plain
                    // entry.
                    if (expression.contains(plusSymbol)) {
                        int index = expression.lastIndexOf(plusSymbol);
                        String intercept = expression.substring(index + 1, expression.length());
                        if (!intercept.contains(decimalSymbol) && primaryCode != dotCode && intercept.length() >= 9)
                            return;
                    } else if (expression.contains(minusSymbol)) {
                        int index = expression.lastIndexOf(minusSymbol);
                        String intercept = expression.substring(index + 1, expression.length());
                        if (!intercept.contains(decimalSymbol) && primaryCode != dotCode && intercept.length() >= 9)
                            return;
                    }
                    expression = expression + text;

                    String calculateResult = "0.00";

                    // Splits at the last operator, so a negative left operand works: "-5-3" splits
                    // into "-5" and "3".
                    if (expression.contains(plusSymbol)) {
                        int index = expression.lastIndexOf(plusSymbol);
                        calculateResult = Utils.addDecimal(expression.substring(0, index), expression.substring(index + 1, expression.length()));
                    } else if (expression.contains(minusSymbol)) {
                        int index = expression.lastIndexOf(minusSymbol);
                        calculateResult = Utils.subtractDecimal(expression.substring(0, index), expression.substring(index + 1, expression.length()));
                    }

                    calculateResult = Utils.formatDecimalFloor(calculateResult);

                    // Only the text shows the result; expression keeps the operation, so typing 4
                    // after "12+3" recomputes "12+34" from the original left operand.
                    targetEdit.setText(calculateResult);

                    if (totalMode) {
                        sendTotalResult(Utils.addDecimal(calculateResult, String.valueOf(totalAmount)));
                    } else {
                        sendRateResult(Utils.divideDecimal(calculateResult, String.valueOf(accountingRate), 2));
                    }
                }
            }
        }
    }

    private void handleBackspace(Editable editable, int start) {
        // Any pending operation is dropped, and the text is treated as a plain amount again.
        expression = "";
        if (editable != null && editable.length() > 0) {
            // Deletes the character before the cursor; at position 0 nothing changes and nothing
            // is sent.
            if (start > 0) {
                editable.delete(start - 1, start);

                String ss = editable.toString();
                // An emptied field is reported as zero.
                if (ss.length() == 0)
                    ss = "0";

                if (totalMode) {
                    sendTotalResult(Utils.addDecimal(ss, String.valueOf(totalAmount)));
                } else {
                    sendRateResult(Utils.divideDecimal(ss, String.valueOf(accountingRate), 2));
                }
            }
        }
    }

    /**
     * Total mode for target: totalAmount is added to what is typed, and freshInput makes the first
     * key replace the shown amount. It also shows the keyboard, notifies the listener and hides
     * the system keyboard.
     */
    public void attachTotalInput(EditText target, String totalAmt) {
        targetEdit = target;
        targetEdit.setSelection(target.getText().length());
        expression = "";
        totalAmount = totalAmt;
        totalMode = true;
        freshInput = true;
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }

        if (visibilityListener != null)
            visibilityListener.onVisibilityChanged(true);

        //隐藏系统键盘
        Utils.hideSoftInput(context, target);
    }

    /**
     * Rate mode for target: typed amounts are divided by rate, and text already in the field is
     * kept and appended to.
     */
    public void attachRateInput(EditText target, int rate) {
        targetEdit = target;
        targetEdit.setSelection(target.getText().length());
        expression = "";
        accountingRate = rate;
        totalMode = false;
        freshInput = false;
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }

        if (visibilityListener != null)
            visibilityListener.onVisibilityChanged(true);

        //隐藏系统键盘
        Utils.hideSoftInput(context, target);
    }

    /**
     * Returns true only if the keyboard was visible; the listener hears about real changes only.
     */
    public boolean hideKeyboard() {
        boolean isHidden = false;

        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
            isHidden = true;

            if (visibilityListener != null)
                visibilityListener.onVisibilityChanged(false);
        }

        return isHidden;
    }

    public void setVisibilityListener(OnVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    private void sendRateResult(String result) {
        Intent intent = new Intent(rateAction);
        // The same "CalResult" key that RateCalTextView and AccountingMemberEditText define.
        intent.putExtra(RateCalTextView.CAL_RESULT_KEY, result);
        context.sendBroadcast(intent);
    }

    private void sendTotalResult(String result) {
        Intent intent = new Intent(memberAction);
        intent.putExtra(AccountingTotalEditText.TOTAL_RESULT_KEY, result);
        context.sendBroadcast(intent);
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeDown() {
        // Swiping down hides the keyboard, as the cancel key does.
        hideKeyboard();
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    public interface OnVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
