/*
 * Builds the application's object graph: the Builder demands an AppModule, and initialize then
 * wires each provider from ones already created. Activity injection runs through a
 * DispatchingAndroidInjector backed by a map from MainActivity and SplashActivity classes to
 * providers that hand out a new subcomponent builder per call, and inject passes that dispatcher
 * into AppApplication2. The SharedPreferencesUtils provider is wrapped in DoubleCheck, so one
 * instance is made lazily and shared by this component and every splash subcomponent. The
 * main-activity subcomponent injects nothing, while the splash one binds its seeded activity as
 * the view and builds presenters on demand.
 */
package com.beltaro.framework.dagger;

import android.app.Activity;
import android.content.Context;

import com.beltaro.application.AppApplication2;
import com.beltaro.application.AppApplication2_MembersInjector;
import com.beltaro.framework.MainActivity;
import com.beltaro.framework.SplashActivity;
import com.beltaro.framework.SplashActivity_MembersInjector;
import com.beltaro.framework.presenter.SplashActivityContract;
import com.beltaro.utils.SharedPreferencesUtils;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerIApplicationComponent implements IApplicationComponent {
  /**
   * Each get() returns a fresh builder, so every MainActivity injection starts its own
   * subcomponent.
   */
  private Provider<IMainActivitySubcomponent.Builder> iMainActivitySubcomponentBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindMainActivityInjectorFactoryProvider;

  private Provider<ISplashActivitySubcomponent.Builder>
      iSplashActivitySubcomponentBuilderProvider;

  private Provider<AndroidInjector.Factory<? extends Activity>>
      bindSplashActivityInjectorFactoryProvider;

  private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>>
      mapOfClassOfAndProviderOfFactoryOfProvider;

  private Provider<DispatchingAndroidInjector<Activity>>
      dispatchingAndroidInjectorProvider;

  private MembersInjector<AppApplication2> appApplication2MembersInjector;

  private Provider<Context> getContextProvider;

  private Provider<SharedPreferencesUtils> getSharedPreferencesUtilsProvider;

  private DaggerIApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each assignment consumes providers assigned above it, so moving one ahead of
   * its inputs would pass null into a factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.iMainActivitySubcomponentBuilderProvider =
        new dagger.internal.Factory<IMainActivitySubcomponent.Builder>() {
          @Override
          public IMainActivitySubcomponent.Builder get() {
            return new IMainActivitySubcomponentBuilder();
          }
        };
    // The builder subclasses AndroidInjector.Builder, which implements AndroidInjector.Factory, so
    // the same provider is reused; the raw cast only bridges the invariant generic types.
    this.bindMainActivityInjectorFactoryProvider =
        (Provider) iMainActivitySubcomponentBuilderProvider;
    this.iSplashActivitySubcomponentBuilderProvider =
        new dagger.internal.Factory<ISplashActivitySubcomponent.Builder>() {
          @Override
          public ISplashActivitySubcomponent.Builder get() {
            return new ISplashActivitySubcomponentBuilder();
          }
        };
    this.bindSplashActivityInjectorFactoryProvider =
        (Provider) iSplashActivitySubcomponentBuilderProvider;
    // Keys are activity classes; the capacity of 2 matches the two entries, and only these two
    // activity types have an injector to dispatch to.
    this.mapOfClassOfAndProviderOfFactoryOfProvider =
        MapProviderFactory
            .<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(2)
            .put(MainActivity.class, bindMainActivityInjectorFactoryProvider)
            .put(SplashActivity.class, bindSplashActivityInjectorFactoryProvider)
            .build();
    // The dispatcher looks up an activity's class in this map and builds its injector from the
    // builder supplied for it.
    this.dispatchingAndroidInjectorProvider =
        DispatchingAndroidInjector_Factory.create(
            (Provider)
                mapOfClassOfAndProviderOfFactoryOfProvider);
    // AppApplication2 receives the dispatching injector through this members injector when inject
    // is called.
    this.appApplication2MembersInjector =
        AppApplication2_MembersInjector.create(
            (Provider) dispatchingAndroidInjectorProvider);
    // Context comes from the module on every get(), with no caching.
    this.getContextProvider = AppModule_GetContextFactory.create(builder.appModule);
    // DoubleCheck keeps the first SharedPreferencesUtils it produces, so all consumers share one;
    // it takes getContextProvider, hence this position after it.
    this.getSharedPreferencesUtilsProvider =
        DoubleCheck.provider(
            AppModule_GetSharedPreferencesUtilsFactory.create(builder.appModule, getContextProvider));
  }

  @Override
  public void inject(AppApplication2 appApplication2) {
    appApplication2MembersInjector.injectMembers(appApplication2);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public IApplicationComponent build() {
      // appModule has no default, so build throws IllegalStateException until appModule(...) has
      // been called.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerIApplicationComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull rejects a null module at the call itself, so the check in build only catches
      // a call that never happened.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  private final class IMainActivitySubcomponentBuilder
      extends IMainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public IMainActivitySubcomponent build() {
      // Building without a seeded activity throws IllegalStateException.
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new IMainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class IMainActivitySubcomponentImpl implements IMainActivitySubcomponent {
    private IMainActivitySubcomponentImpl(IMainActivitySubcomponentBuilder builder) {
      assert builder != null;
    }

    @Override
    public void inject(MainActivity arg0) {
        // The no-op members injector leaves the MainActivity untouched.
        MembersInjectors.<MainActivity>noOp().injectMembers(arg0);
    }
  }


  private final class ISplashActivitySubcomponentBuilder
      extends ISplashActivitySubcomponent.Builder {
    private SplashActivity seedInstance;

    @Override
    public ISplashActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
      }
      return new ISplashActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SplashActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * One splash subcomponent is built per seeded SplashActivity, and its providers close over that
   * activity.
   */
  private final class ISplashActivitySubcomponentImpl implements ISplashActivitySubcomponent {
    private Provider<SplashActivityContract.View> provideSplashActivityViewProvider;

    private Provider<SplashActivityContract.Presenter> getPresenterProvider;

    private MembersInjector<SplashActivity> splashActivityMembersInjector;

    private Provider<SplashActivity> seedInstanceProvider;

    private ISplashActivitySubcomponentImpl(ISplashActivitySubcomponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ISplashActivitySubcomponentBuilder builder) {
      // InstanceFactory returns the seeded activity on every get().
      this.seedInstanceProvider =
          InstanceFactory.<SplashActivity>create(builder.seedInstance);
      // Reuses the instance provider as the view provider because the module binds SplashActivity
      // to the View type; the raw cast bridges the generics.
      this.provideSplashActivityViewProvider =
          (Provider) seedInstanceProvider;
      // Unscoped: each get() builds a presenter from the seeded activity, a fresh model and the
      // parent's shared preferences utility, reached through the outer instance.
      this.getPresenterProvider =
          SplashActivityModule_GetPresenterFactory.create(
              provideSplashActivityViewProvider,
              SplashActivityModule_GetSplashActivityModelFactory.create(),
              DaggerIApplicationComponent.this.getSharedPreferencesUtilsProvider);
      // The activity's injected members come from the shared preferences provider and the
      // presenter provider.
      this.splashActivityMembersInjector =
          SplashActivity_MembersInjector.create(
              (Provider)
                  DaggerIApplicationComponent.this.getSharedPreferencesUtilsProvider,
              (Provider) getPresenterProvider);
    }

    @Override
    public void inject(SplashActivity arg0) {
      // Should be the same activity that seeded this subcomponent, since the view handed to the
      // presenter is that seed.
      splashActivityMembersInjector.injectMembers(arg0);
    }
  }
}
