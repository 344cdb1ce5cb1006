/*
 * Builds the Dagger application component once in onCreate, with an AppModule wrapping this
 * application, then injects this object so the dispatching injector field is filled. Activities
 * later obtain their injector through activityInjector, which hands back that field.
 */
package com.beltaro.application;

import android.app.Activity;

import com.beltaro.AppApplication;
import com.beltaro.framework.dagger.AppModule;
import com.beltaro.framework.dagger.DaggerIApplicationComponent;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

/**
 * The manifest's application. Builds the Dagger graph and hands activities their injector
 * (AndroidInjection.inject in SplashActivity).
 */
public class AppApplication2 extends AppApplication implements HasActivityInjector {

    @Inject
    DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        // The parent's setup runs first, and the graph is built after it.
        super.onCreate();
        DaggerIApplicationComponent.builder()
                .appModule(new AppModule(this))
                .build()
                .inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        // Null until onCreate has run the injection above, so this must not be asked for earlier.
        return dispatchingAndroidInjector;
    }
}
