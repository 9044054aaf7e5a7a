/*
 * Drives a converting calculator keyboard. The EditText holds the current value, and the result
 * TextView holds the typed sum such as "12+5"; no expression field is kept. show() binds both
 * views and the rate, and until then onKey does nothing. Each value change sends two broadcasts:
 * the value times the stored rate on the rate-calculation action, and the plain value on the input
 * action. Input follows a plain-number or single + or - sum flow, with at most 2 decimals and a
 * right operand capped at 12 characters.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;

public class RateCalcKeyboard implements KeyboardView.OnKeyboardActionListener{
    private Context context;
    private KeyboardView keyboardView;

    private EditText editText;

    /**
     * Shows the expression being built. An empty text means no sum is in progress, which
     * deleteChar tests.
     */
    private TextView resultView;
    /**
     * Holds Utils.divideDouble(1d, rate, 20) from show(), not the rate passed in. Each "CalResult"
     * value is the shown value times this.
     */
    private double rate;
    private String rateCalAction;
    private String rateCalInputAction;
    /**
     * Reads both action strings once. The views and the rate come only from show().
     */
    public RateCalcKeyboard(Context context, KeyboardView keyboardView) {
        this.context=context;
        this.keyboardView=keyboardView;
        this.rateCalAction= ResourceUtil.getString(context,R.string.action_rate_cal);
        this.rateCalInputAction=ResourceUtil.getString(context,R.string.action_ratecal_input);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener listener;

    private final String escapeSymbol="\\";
    private final String plusSymbol="+";
    private final String minusSymbol="-";
    private final String dotSymbol=".";
    private final int plusKeyCode=43;
    private final int minusKeyCode=45;
    private final int dotKeyCode=46;


    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Until show() has bound both views, every key is ignored.
        if(editText==null||resultView==null)return ;
        Editable editable = editText.getText();
        int cursorStart = editText.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            this.hide();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            deleteChar(editable,cursorStart);
        }else if (primaryCode == 55555){
            //清空
            resultView.setText("");
            editText.setText("");
            sendResult("0.00");
            sendInput("0.00");
        } else {
            //忽略该按键
            if(primaryCode==999999)return;
            inputKey(primaryCode, editable, cursorStart);
        }
        // The cursor always moves to the end, so the helpers normally get the text length as
        // cursorStart.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Reads the expression from resultView on each key and writes it back there. A rejected key
     * leaves both views unchanged and sends nothing.
     */
    private void inputKey(int primaryCode, Editable editable, int cursorStart){
        String oldString = editable.toString();
        String expression = resultView.getText().toString();
        String key= Character.toString((char)primaryCode);

        // A sign key on an empty EditText is ignored, so a sum always has a left operand.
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
                // + after - swaps the last operator. Otherwise the EditText value becomes the left
                // operand, e.g. "12" gives "12+" in resultView. The EditText and the broadcasts
                // wait for the next digit.
                if(!expression.endsWith(plusSymbol)){
                    if(expression.endsWith(minusSymbol)){
                        String newExpression = expression.substring(0, expression.length() - 1) + plusSymbol;
                        resultView.setText(newExpression);
                    }else{
                        resultView.setText(oldString+key);
                    }
                }
            }else if(primaryCode==minusKeyCode){//通过减号计算每一个部分
                if(!expression.endsWith(minusSymbol)){
                    // - after + replaces every + in the expression with -.
                    if(expression.endsWith(plusSymbol)){
                        String newExpression = expression.replace(plusSymbol, minusSymbol);
                        resultView.setText(newExpression);
                    }else{
                        resultView.setText(oldString+key);
                    }
                }
            }else if(primaryCode==dotKeyCode){

                //".",计算最后一个数的情况
                if(!expression.endsWith(dotSymbol)){
                    // lastIndexOf(dotKeyCode) finds the last '.' character. The dot is added only
                    // when the last operator comes after the last dot, e.g. "12+5" becomes
                    // "12+5.". A minus at index 0 passes the second check too, unlike +.
                    if(expression.lastIndexOf(plusSymbol)==-1||expression.lastIndexOf(plusSymbol)>=expression.lastIndexOf(dotKeyCode)){
                        if(expression.lastIndexOf(minusSymbol)<=0||expression.lastIndexOf(minusSymbol)>=expression.lastIndexOf(dotKeyCode)){
                            if(expression.lastIndexOf(plusSymbol)>-1||expression.lastIndexOf(minusSymbol)>-1){
                                // The right operand is taken after the last +, or after the last -
                                // when there is no +. A dot is refused once that operand is 12
                                // characters long.
                                String nowSubString=expression.lastIndexOf(plusSymbol)>-1? expression.substring(1+expression.lastIndexOf(plusSymbol),expression.length()):
                                        expression.substring(1+expression.lastIndexOf(minusSymbol),expression.length());
                                if(!TextUtils.isEmpty(nowSubString)&&nowSubString.length()>=12)return;
                            }
                            expression=expression+key;
                            resultView.setText(expression);
                        }
                    }
                }
            }else{
                //先判断位数是否符合要求,小数点和正常数字分开判断

                if(expression.contains(dotSymbol)){
                    // A third decimal is refused while the text from the last dot has no operator,
                    // e.g. ".25".
                    String dotBehindNumber=expression.substring(expression.lastIndexOf(dotSymbol));
                    if(dotBehindNumber.length()>2&&!dotBehindNumber.contains(plusSymbol)&&!dotBehindNumber.contains(minusSymbol)){
                        return;
                    }
                }

                String newString="0.00";

                expression=expression+key;

                if(expression.contains(plusSymbol)){//通过加号计算每一个部分
                    int lastPlusSymbolIndex = expression.lastIndexOf(plusSymbol);
                    String behindNumberString = expression.substring(lastPlusSymbolIndex + 1, expression.length());
                    // The digit is already appended to the local copy. If the right operand would
                    // exceed 12 characters, the method returns before anything is shown or sent.
                    if (!TextUtils.isEmpty(behindNumberString) && behindNumberString.length() > 12) return;
                    newString = Utils.addDecimal(expression.substring(0, lastPlusSymbolIndex),
                            behindNumberString);
                }else if(expression.contains(minusSymbol)){
                    int lastMinuSymbolIndex = expression.lastIndexOf(minusSymbol);
                    String behindNumberString = expression.substring(lastMinuSymbolIndex + 1, expression.length());
                    if (!TextUtils.isEmpty(behindNumberString) && behindNumberString.length() > 12) return;
                    newString = Utils.subtractDecimal(expression.substring(0, lastMinuSymbolIndex),
                            behindNumberString);
                }

                String floored = Utils.formatDecimalFloor(newString);
                // The EditText gets the floored running result; for example, "12+53" gives the sum
                // of 12 and 53. resultView keeps the typed terms for the next key.
                editText.setText(floored);
                sendResult(String.valueOf(Utils.multiplyDecimal(floored, String.valueOf(rate),10)));
                // The input action carries the floored value itself, without the rate.
                sendInput(floored);
                resultView.setText(expression);
            }
        }else{//没有计算符号的情况
            if((primaryCode==dotKeyCode
                    &&(oldString.contains(dotSymbol)||oldString.length()<1)
            )){
                return;
            }else if(!oldString.contains(dotSymbol)||oldString.substring(oldString.lastIndexOf(dotSymbol)).length()<=2) {
                // Inserts at the cursor, then broadcasts the new text both times rate and
                // unchanged.
                editable.insert(cursorStart, key);
                String newString=editable.toString();
                sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate), 10)));
                sendInput(newString);
            }
        }
    }

    /**
     * With no sum in progress, it edits the EditText. Otherwise it trims the expression in
     * resultView and recomputes the EditText from what remains.
     */
    private void deleteChar(Editable editable,int cursorStart){
        String expression = resultView.getText().toString();
        // With no sum, it deletes before the cursor. An emptied field is sent as "0" on both
        // actions.
        if(expression.length()==0){
            if (editable != null && editable.length() > 0) {
                if (cursorStart > 0) {
                    editable.delete(cursorStart - 1, cursorStart);
                    String newString=editable.toString();
                    if(newString.length()==0)
                        newString="0";
                    sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate),10)));
                    sendInput(newString);
                }
            }
            return;
        }
        // Deleting a trailing operator only clears resultView. The EditText already shows the left
        // operand.
        if(expression.endsWith(plusSymbol)||expression.endsWith(minusSymbol)){
            resultView.setText("");

        }else{
            expression=expression.substring(0,expression.length()-1);
            resultView.setText(expression);
            if(expression.contains(plusSymbol)){
                // split takes a regex, so + is escaped. Trailing empty strings are dropped, so
                // "12+" yields just "12".
                String[] numberString=expression.split("\\+");
                String newString=numberString[0];
                // For example, "12+5" trimmed to "12+" shows "12" and sends it, while "12+53"
                // trimmed to "12+5" shows the floored sum of 12 and 5.
                if(expression.endsWith(plusSymbol)){
                    editText.setText(newString);
                    sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate),10)));
                    sendInput(newString);
                    editText.setSelection(editText.getText().length());
                }else {
                    newString=Utils.formatDecimalFloor(Utils.addDecimal(numberString[0],numberString[1]));
                    editText.setText(newString);
                    sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate),10)));
                    sendInput(newString);
                }
            }else if(expression.contains(minusSymbol)){
                // The split is at the last -, so the left part keeps any earlier minus. "20-75"
                // trimmed to "20-7" shows the floored difference of 20 and 7.
                int lastMinusSymbolIndex=expression.lastIndexOf(minusSymbol);
                String newString=expression.substring(0,lastMinusSymbolIndex);
                if(expression.endsWith(minusSymbol)){
                    editText.setText(newString);
                    sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate),10)));
                    sendInput(newString);
                    editText.setSelection(editText.getText().length());
                }else{
                    String sbtractString=expression.substring(lastMinusSymbolIndex+1,expression.length());
                    newString=Utils.formatDecimalFloor(Utils.subtractDecimal(expression.substring(0,lastMinusSymbolIndex),sbtractString));
                    editText.setText(newString);
                    sendResult(String.valueOf(Utils.multiplyDecimal(newString, String.valueOf(rate),10)));
                    sendInput(newString);
                }
            }
        }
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
     * Moves the cursor to the end so the first key edits after the existing text. The listener is
     * told visible on every call.
     */
    public void show(EditText editText,TextView resultView,double rate) {
        this.editText=editText;
        this.editText.setSelection(editText.getText().length());
        this.resultView=resultView;
        this.rate= Utils.divideDouble(1d,rate,20);
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }

        if (listener != null) listener.onVisibilityChanged(true);

        //隐藏手机的soft输入法键盘
        Utils.hideSoftInput(context,editText);
    }

    /**
     * Returns true and notifies the listener only when the keyboard was visible.
     */
    public boolean hide() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
            if (listener != null) listener.onVisibilityChanged(false);

            return true;
        }

        return false;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Sends under "CalResult", the extra RateCalResultReceiver reads while its view is visible.
     */
    private void sendResult(String result){
        Intent intent=new Intent(rateCalAction);
        intent.putExtra("CalResult",result);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the plain value under "CalInput", the extra RateCalResultReceiver reads while its view
     * is hidden.
     */
    private void sendInput(String input){
        Intent intent=new Intent(rateCalInputAction);
        intent.putExtra("CalInput",input);
        context.sendBroadcast(intent);
    }
}
