/*
 * Defines a per-MainActivity injector with no modules, created through an AndroidInjector builder
 * seeded with the activity.
 */
package com.beltaro.framework.dagger;

import com.beltaro.framework.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface IMainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {}
}
