/*
 * Editor action handler for the translation input. On the send action or an Enter key press, it
 * passes the current text to the listener, clears the field and hides the soft keyboard.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lantavel.tytrip.util.Utils;

class TranslationEditorListener implements TextView.OnEditorActionListener {

	final TranslationActivity2 translationView;
	final TranslationActivity2.TranslationInputListener listener;

	TranslationEditorListener(TranslationActivity2 translationView, TranslationActivity2.TranslationInputListener listener) {
		this.translationView = translationView;
		this.listener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Enter produces both a down and an up event. Submitting only on down, or when the IME
			// action comes with no event, avoids a double submit, while both events are still
			// reported as handled.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				listener.onSubmit(Utils.getEditTextText(translationView.inputEdit));
				translationView.inputEdit.setText("");
				Utils.hideSoftInput(translationView.appContext, translationView.inputEdit);
			}
			handled = true;
		}
		return handled;
	}

}
