/*
 * Fills a SplashActivity's sps and presenter fields from two providers, as a Dagger
 * MembersInjector. create wraps the providers; injectMembers reads both on each call, sps first
 * and then presenter, and rejects a null activity with NullPointerException. The static inject
 * methods each set one field from a given provider.
 */
package com.beltaro.framework;

import com.beltaro.framework.presenter.SplashActivityContract;
import com.beltaro.utils.SharedPreferencesUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SharedPreferencesUtils> spsProvider;

  private final Provider<SplashActivityContract.Presenter> presenterProvider;

  public SplashActivity_MembersInjector(
      Provider<SharedPreferencesUtils> spsProvider,
      Provider<SplashActivityContract.Presenter> presenterProvider) {
    // These asserts check for non-null providers only when the JVM runs with assertions enabled.
    assert spsProvider != null;
    this.spsProvider = spsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SharedPreferencesUtils> spsProvider,
      Provider<SplashActivityContract.Presenter> presenterProvider) {
    return new SplashActivity_MembersInjector(spsProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether instances are shared depends on the provider's
    // scope.
    instance.sps = spsProvider.get();
    instance.presenter = presenterProvider.get();
  }

  public static void injectSps(
      SplashActivity instance, Provider<SharedPreferencesUtils> spsProvider) {
    instance.sps = spsProvider.get();
  }

  public static void injectPresenter(
      SplashActivity instance, Provider<SplashActivityContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
