/*
 * Keeps the base context in a static field for app-wide access, enables multidex, and on Android
 * 8.0 and newer registers the default-importance notification channel at startup.
 */
package com.altavex.overlayimage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApp extends MultiDexApplication {

    /**
     * Holds the base context passed to attachBaseContext, not the Application object itself, and
     * stays null until that callback runs.
     */
    static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        MyApp.context = context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored before MultiDex.install, so getContext is usable as early as attachBaseContext.
        setContext(base);
        MultiDex.install(this);

    }

    /** Creates the channel that push messages are shown on (MyFirebaseMessagingService). */
    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so older devices skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "MyNotifications", "MyNotifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
