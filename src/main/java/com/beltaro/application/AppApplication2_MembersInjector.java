/*
 * Fills the dispatchingAndroidInjector field of an AppApplication2 with a value pulled from a
 * Provider. It can do this through the MembersInjector instance that create returns, or through
 * the static helper that takes the provider directly.
 */
package com.beltaro.application;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AppApplication2_MembersInjector implements MembersInjector<AppApplication2> {
    private final Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

    public AppApplication2_MembersInjector(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
        // The assert runs only when JVM assertions are enabled, so otherwise a null provider
        // surfaces later, when injectMembers calls get.
        assert dispatchingAndroidInjectorProvider != null;
        this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    }

    public static MembersInjector<AppApplication2> create(
            Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
        return new AppApplication2_MembersInjector(dispatchingAndroidInjectorProvider);
    }

    @Override
    public void injectMembers(AppApplication2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dispatchingAndroidInjector = dispatchingAndroidInjectorProvider.get();
    }

    public static void injectDispatchingAndroidInjector(
            AppApplication2 instance,
            Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
        // Unlike injectMembers, this helper makes no null check on instance.
        instance.dispatchingAndroidInjector = dispatchingAndroidInjectorProvider.get();
    }
}
