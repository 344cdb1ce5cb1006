/*
 * Registers an injector factory for each of two activities, keyed by activity class, in the map
 * that the dispatching injector reads when an activity asks to be injected.
 */
package com.beltaro.framework.dagger;

import android.app.Activity;

import com.beltaro.framework.MainActivity;
import com.beltaro.framework.SplashActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * Maps each injected activity to the builder of its subcomponent.
 */
@Module(subcomponents = {IMainActivitySubcomponent.class, ISplashActivitySubcomponent.class})
public abstract class BuildersModule {

    // Keyed by MainActivity.class; the subcomponent's builder acts as its injector factory.
    @Binds
    @IntoMap
    @ActivityKey(MainActivity.class)
    abstract AndroidInjector.Factory<? extends Activity> bindMainActivityInjectorFactory(
            IMainActivitySubcomponent.Builder builder);

    // Same pattern for SplashActivity; a new injected activity needs its own entry and
    // subcomponent here.
    @Binds
    @IntoMap
    @ActivityKey(SplashActivity.class)
    abstract AndroidInjector.Factory<? extends Activity> bindSplashActivityInjectorFactory(
            ISplashActivitySubcomponent.Builder builder);
}
