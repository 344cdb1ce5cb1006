/*
 * Defines a per-SplashActivity injector that uses SplashActivityModule, created by an
 * AndroidInjector builder seeded with the activity before building.
 */
package com.beltaro.framework.dagger;

import com.beltaro.framework.SplashActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = SplashActivityModule.class)
public interface ISplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SplashActivity> {}
}
