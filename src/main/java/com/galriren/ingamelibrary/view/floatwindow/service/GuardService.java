/*
 * Bare started service that offers no binding and does no lifecycle work of its own.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GuardService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
