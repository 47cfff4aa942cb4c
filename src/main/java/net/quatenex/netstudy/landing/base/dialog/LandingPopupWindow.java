package net.quatenex.netstudy.landing.base.dialog;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The app's pop-up menus and notice pop-ups.
 */
public class LandingPopupWindow extends PopupWindow {

    public LandingPopupWindow(Context context) {
        super(context);
    }
}
