package com.lantavel.tytrip.util;

/**
 * Callback types for the app's popups (see PopupBuilder).
 */
public final class PopupHelper {

    private PopupHelper() {
    }

    /**
     * Told when a popup built by PopupBuilder has been closed, by a button or by an outside touch.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
