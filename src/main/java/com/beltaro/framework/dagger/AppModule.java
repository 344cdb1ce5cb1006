package com.beltaro.framework.dagger;

import android.content.Context;

import com.beltaro.utils.SharedPreferencesUtils;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide bindings: the application context and the one preferences helper on the
 * "beltaro" file that every screen reads.
 */
@Module
public class AppModule {

    private final Context mContext;

    public AppModule(Context context) {
        mContext = context;
    }

    @Provides
    public Context getContext() {
        return mContext;
    }

    @Provides
    @Singleton
    public SharedPreferencesUtils getSharedPreferencesUtils(Context context) {
        return new SharedPreferencesUtils(context, "beltaro");
    }
}
