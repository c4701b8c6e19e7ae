/*
 * Opens the action's "url" parameter through BTExecuter by wrapping it in an AppModel with
 * framework type 3, using the "title" parameter as the app name.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.model.AppModel;

public class OpenUrlActionInvoker extends BaseActionInvoker {

    public OpenUrlActionInvoker(Context context) {
        super(context);
    }

    @Override
    public void invoke() {
        // A missing title or url key gives null from getProperty, and that null is passed on
        // unchanged.
        String title = params.getProperty("title");
        String url = params.getProperty("url");

        AppModel appModel = new AppModel();
        appModel.setFrameworkType(3);
        appModel.setAppName(title);
        appModel.setAppUrl(url);
        BTExecuter executer = new BTExecuter(appModel);
        executer.setIsDebug(true);
        executer.execute();
    }
}
