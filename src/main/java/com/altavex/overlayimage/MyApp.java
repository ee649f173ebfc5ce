package com.altavex.overlayimage;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApp extends MultiDexApplication {

    static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        MyApp.context = context;
    }

    /**
     * The base context is stored before MultiDex.install, so getContext() returns null until the
     * framework calls this.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        setContext(base);
        MultiDex.install(this);

    }
}
