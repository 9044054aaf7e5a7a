/*
 * Builds a modal message dialog. CustomDialog.Builder collects a message, a custom view and
 * optional positive and negative button texts with their listeners. create() turns these into a
 * CustomDialog themed with R.style.DialogStyle that ignores touches outside it. The pop_notic
 * layout supplies the message text and two button TextViews. A button whose text was never set is
 * hidden, and a button with text but no listener shows without a click handler. Clicks go through
 * PositiveClickListener and NegativeClickListener, which keep references to both the Builder and
 * the dialog.
 */
package com.lantavel.tytrip.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.tytrip.R;

/**
 * Dialog with a message and optional positive and negative buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }
   
     /**
      * Setters return the Builder so calls can be chained. Nothing is built until create(), and
      * each setter overwrites the value from any earlier call.
      */
     public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private String message;
        private View customView;
        /**
         * These are package-private rather than private so the click listener classes in this
         * package can read them when a click happens. Replacing a listener on this Builder after
         * create() therefore changes what an already-built positive button calls.
         */
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        public Builder(Context context){
            this.context = context;
        }
       
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }
       
        public Builder setMessage(int message){
            // The string resource is resolved through the Builder's context at this call, so the
            // text is fixed now rather than at create().
            this.message = (String) context.getText(message);
            return this;
        }
       
        public Builder setView(View customView){
            this.customView = customView;
            return this;
        }
       
        public Builder setPositiveButton(int positiveName,final OnClickListener positiveListener){
            this.positiveText = (String) context.getText(positiveName);
            this.positiveListener = positiveListener;
            return this;
        }
       
        public Builder setPositiveButton(String positiveName,final OnClickListener positiveListener){
            this.positiveText = positiveName;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(int negativeName,final OnClickListener negativeListener){
            this.negativeText = (String) context.getText(negativeName);
            this.negativeListener = negativeListener;
            return this;
        }
       
        public Builder setNegativeButton(String negativeName,final OnClickListener negativeListener){
            this.negativeText = negativeName;
            this.negativeListener = negativeListener;
            return this;
        }
       
        @SuppressLint("InflateParams") public  CustomDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final  CustomDialog dialog = new  CustomDialog(context, R.style.DialogStyle);
            // A touch outside the dialog's window does not close it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.pop_notic, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null text hides the button with GONE, so it takes no space. With only one button
            // set, the other collapses out of the row.
            if(positiveText!= null){
                ((TextView) layout.findViewById(R.id.tv_popcenter_query)).setText(positiveText);
                if(positiveListener!=null){
                    ((TextView) layout.findViewById(R.id.tv_popcenter_query))
                        .setOnClickListener(new PositiveClickListener(this,dialog));
                }
            }
            else{
                layout.findViewById(R.id.tv_popcenter_query).setVisibility(View.GONE);
            }
           
            if(negativeText!= null){
                ((TextView) layout.findViewById(R.id.tv_popcenter_cancel)).setText(negativeText);
                if(negativeListener!=null){
                    ((TextView) layout.findViewById(R.id.tv_popcenter_cancel))
                        .setOnClickListener(new NegativeClickListener(this,dialog));
                }
            }
            else{
                layout.findViewById(R.id.tv_popcenter_cancel).setVisibility(View.GONE);
            }
            // With no message, tv_popcenter_text keeps whatever text the layout itself gives it.
            if(message != null){
                ((TextView) layout.findViewById(R.id.tv_popcenter_text))
                            .setText(message);
            }
           
            // setContentView makes the inflated layout the dialog's content. The dialog is
            // returned unshown, so callers still call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
   

}
