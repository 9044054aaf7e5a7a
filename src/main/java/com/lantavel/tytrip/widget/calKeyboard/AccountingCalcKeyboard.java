/*
 * Handles key presses from a calculator keyboard bound to one EditText: digits, a decimal point,
 * and a single running addition or subtraction. show() must come first, because it binds the
 * EditText, resets the expression, sets the rate, shows the keyboard view and hides the system
 * soft input. Plain numbers are typed straight into the EditText. Once + or - is pressed, the
 * expression field holds the sum being built, and the EditText shows the floored running result.
 * Each value change broadcasts that value times the stored rate on the rate-calculation action;
 * one key instead broadcasts the accounting-query action.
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

public class AccountingCalcKeyboard implements KeyboardView.OnKeyboardActionListener{
    private Context context;
    //控制虚拟键盘显示、隐藏的View
    private View view;
    //编辑框
    private EditText editText;
    //记录输入的表达式
    private String expression;
    //汇率
    private double rate;
    //汇率计算结果Broadcast Action
    private String rateCalAction;
    //账户查询Broadcast Action
    private String accountingQueryAction;

    /**
     * Reads both broadcast action strings once. The EditText and the rate are set only by show().
     */
    public AccountingCalcKeyboard(Context context, View view) {
        this.context=context;
        this.view=view;
        this.rateCalAction= ResourceUtil.getString(context,R.string.action_rate_cal);
        this.accountingQueryAction=ResourceUtil.getString(context,R.string.action_accounting_query);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener listener;

    private final String escapeSymbol="\\";
    private final String plusSymbol="+";
    private final String minusSymbol="-";
    private final String dotSymbol=".";

    /**
     * Character codes of '+', '-' and '.', compared with primaryCode; inputKey turns each code
     * into its key text with (char)primaryCode.
     */
    private final int plusKeyCode=43;
    private final int minusKeyCode=45;
    private final int dotKeyCode=46;



    /**
     * Dispatches one key. Whatever the key, the cursor is moved to the end afterwards, so the
     * helpers normally get the text length as cursorStart.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = editText.getText();
        int cursorStart = editText.getSelectionStart();
        // Key code 666666 only sends the accounting-query broadcast and leaves the text as it is.
        if (primaryCode == 666666) {
            //账户查询
            Intent intent=new Intent(accountingQueryAction);
            context.sendBroadcast(intent);
        }else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            this.hide();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            deleteChar(editable,cursorStart);
        }else if (primaryCode == 55555){
            //清空
            editText.setText("");
            editText.setHint("0.00");
            sendResult("0.00");
            // Emptying expression drops any sum in progress, so the next digit starts a plain
            // number again.
            expression="";
        } else {
            inputKey(primaryCode, editable, cursorStart);
        }
        editText.setSelection(editText.getText().length());
    }


    /**
     * Applies one character key. Outside a sum it inserts into the EditText, limited to 9 integer
     * characters and 2 decimals. Inside a sum it edits expression and, for digits, recomputes the
     * EditText from it.
     */
    private void inputKey(int primaryCode, Editable editable, int cursorStart){
        String oldString = editable.toString();
        String key= Character.toString((char)primaryCode);

        // A sign key on an empty field is ignored, so a sum always has a left operand.
        if((primaryCode==plusKeyCode||primaryCode==minusKeyCode)&&oldString.length()==0){
            return;
        }

        //前面是一个数（非空）
        if(primaryCode==plusKeyCode
                ||primaryCode==minusKeyCode
                ||expression.contains(plusSymbol)
                ||expression.contains(minusSymbol))
        {
            //连续的两次输入应该判断
            if(primaryCode==dotKeyCode
                    &&(expression.endsWith(plusSymbol)||expression.endsWith(minusSymbol))){
                return;
            }else if(primaryCode==plusKeyCode){//通过加号计算每一个部分
                // + after - swaps the trailing operator, and + after + does nothing. Otherwise the
                // value shown in the EditText becomes the left operand, e.g. "12" gives "12+". The
                // EditText and the broadcasts stay unchanged until a digit follows.
                if(!expression.endsWith(plusSymbol)){
                    if(expression.endsWith(minusSymbol)){
                        expression=expression.substring(0,expression.length()-1)+plusSymbol;
                    }else{
                        expression=oldString+key;
                    }
                }
            }else if(primaryCode==minusKeyCode){//通过减号计算每一个部分
                if(!expression.endsWith(minusSymbol)){
                    // - right after + turns every + in expression into -.
                    if(expression.endsWith(plusSymbol)){
                        expression=expression.replace(plusSymbol,minusSymbol);
                    }else{
                        expression=oldString+key;
                    }
                }
            }else if(primaryCode==dotKeyCode){
                //".",计算最后一个数的情况
                if(!expression.endsWith(dotSymbol)){
                    // lastIndexOf(dotKeyCode) searches for the '.' character. The dot is added
                    // only when the last + and the last - come after the last dot, or are absent.
                    // "12.5+3" becomes "12.5+3.", while "12+5.2" is ignored. Adding a dot changes
                    // expression only, not the EditText.
                    if(expression.lastIndexOf(plusSymbol)==-1||expression.lastIndexOf(plusSymbol)>=expression.lastIndexOf(dotKeyCode)){
                        if(expression.lastIndexOf(minusSymbol)==-1||expression.lastIndexOf(minusSymbol)>=expression.lastIndexOf(dotKeyCode)||expression.lastIndexOf(plusSymbol)>expression.lastIndexOf(dotKeyCode)){
                            expression=expression+key;
                        }
                    }
                }
            }else{
                //先判断位数是否符合要求,小数点和正常数字分开判断
                if(expression.contains(dotSymbol)){
                    // This is the text from the last dot on, e.g. ".25". It blocks a third decimal
                    // when it holds no operator. ".2+3" passes, because that dot belongs to the
                    // left operand.
                    String dotBehindNumber=expression.substring(expression.lastIndexOf(dotSymbol));
                    if(dotBehindNumber.length()>2&&!dotBehindNumber.contains(plusSymbol)&&!dotBehindNumber.contains(minusSymbol)){
                        return;
                    }
                }

                // A right operand without a dot may hold at most 9 characters before the new
                // digit. The part after the last + is checked if there is one, otherwise the part
                // after the last -.
                if(expression.contains(plusSymbol)) {
                    int lastPlusSymbolIndex = expression.lastIndexOf(plusSymbol);
                    String subExpression = expression.substring(lastPlusSymbolIndex + 1, expression.length());
                    if (!subExpression.contains(dotSymbol)){
                        if(primaryCode!=dotKeyCode&&subExpression.length()>=9){
                            return;
                        }
                    }
                }else if(expression.contains(minusSymbol)){
                    int lastMinuSymbolIndex = expression.lastIndexOf(minusSymbol);
                    String subExpression = expression.substring(lastMinuSymbolIndex + 1, expression.length());
                    if (!subExpression.contains(dotSymbol)){
                        if(primaryCode!=dotKeyCode&&subExpression.length()>=9){
                            return;
                        }
                    }
                }
                expression=expression+key;

                // Splits at the last operator and adds or subtracts the two sides with Utils. For
                // example, "12+53" gives the sum of 12 and 53.
                String newString="0.00";
                if(expression.contains(plusSymbol)){//通过加号计算每一个部分
                    int lastPlusSymbolIndex = expression.lastIndexOf(plusSymbol);
                    newString = Utils.addDecimal(expression.substring(0, lastPlusSymbolIndex),
                            expression.substring(lastPlusSymbolIndex + 1, expression.length()));
                }else if(expression.contains(minusSymbol)){
                    int lastMinuSymbolIndex = expression.lastIndexOf(minusSymbol);
                    newString = Utils.subtractDecimal(expression.substring(0, lastMinuSymbolIndex),
                            expression.substring(lastMinuSymbolIndex + 1, expression.length()));
                }

                String floored = Utils.formatDecimalFloor(newString);
                // The EditText shows the running result while expression keeps the typed terms.
                // The next digit is therefore recomputed from expression, not from the EditText.
                editText.setText(floored);
                sendResult(String.valueOf(Utils.multiplyDecimal(floored, String.valueOf(rate),10)));
            }
        }else{//没有计算符号的情况
            // Without a sum, a dot is refused when the text already has one or is empty.
            if((primaryCode==dotKeyCode
                    &&(oldString.contains(dotSymbol)||oldString.length()<1)
            )){
                return;
            }else if(!oldString.contains(dotSymbol)||oldString.substring(oldString.lastIndexOf(dotSymbol)).length()<=2) {
                if(oldString.contains(dotSymbol)||primaryCode==dotKeyCode||oldString.length()<9){
                    // Inserts at the cursor, normally the end, then broadcasts the new text times
                    // rate.
                    editable.insert(cursorStart, key);
                    sendResult(String.valueOf(Utils.multiplyDecimal(editable.toString(), String.valueOf(rate),10)));
                }
            }
        }
    }

    /**
     * Removes the character before the cursor and broadcasts the rest times rate, or "0.00" once
     * the field is empty. Clearing expression first means that after a sum, the shown result
     * becomes a plain number to edit.
     */
    private void deleteChar(Editable editable,int cursorStart){
        expression="";

        // With an empty field or the cursor at 0, nothing is deleted and nothing is sent.
        if (editable != null && editable.length() > 0) {
            if (cursorStart > 0) {
                editable.delete(cursorStart - 1, cursorStart);
                String rest = editable.toString();
                sendResult(rest.length()==0?"0.00":String.valueOf(Utils.multiplyDecimal(rest, String.valueOf(rate),10)));
            }
        }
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

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    /**
     * A downward swipe hides the keyboard, just like the cancel key.
     */
    @Override
    public void swipeDown() {
        hide();
    }

    @Override
    public void swipeUp() {

    }

    /**
     * onKey reads the editText set here, and inputKey reads the expression reset here. The
     * listener is told visible on every call, even when the view was already shown.
     */
    public void show(EditText editText,float rate) {
        this.editText=editText;
        expression="";
        // The rate kept is Utils.divideDouble(1d, rate, 10), not the value passed in. Every later
        // result is multiplied by it.
        this.rate= Utils.divideDouble(1d,rate,10);
        int visibility = view.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        if (listener != null) listener.onVisibilityChanged(true);

        //隐藏手机的soft输入法键盘
        Utils.hideSoftInput(context,editText);
    }

    /**
     * Returns true and notifies the listener only when the view was visible. Otherwise it returns
     * false with no callback.
     */
    public boolean hide() {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            if (listener != null) listener.onVisibilityChanged(false);

            return true;
        }

        return false;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the value under the extra "CalResult", the same key RateCalResultReceiver reads and
     * multiplies by its own view's rate.
     */
    private void sendResult(String result){
        Intent intent=new Intent(rateCalAction);
        intent.putExtra("CalResult",result);
        context.sendBroadcast(intent);
    }
}
