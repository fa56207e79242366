package com.security.antiviru.removal.clean.protection;

import android.view.View;

/**
 * Menu icon handler. It opens the activity's options menu, just as the menu key would.
 */
class MenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
      activity.openOptionsMenu();
    }
}
