/*
 * Hands each widget collection request a new ListViewWidgetFactory built from the application
 * context and the request intent.
 */
package com.alleren.app.alarm.ui.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListViewWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListViewWidgetFactory(this.getApplicationContext(), intent);
    }
}
