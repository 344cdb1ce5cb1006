/*
 * Produces splash presenters on demand: each get() pulls a view, a model and a preferences utility
 * from the three providers held since construction and passes them to
 * SplashActivityModule.getPresenter. Nothing is cached, so every call returns a new presenter.
 */
package com.beltaro.framework.dagger;

import com.beltaro.framework.model.SplashActivityModel;
import com.beltaro.framework.presenter.SplashActivityContract;
import com.beltaro.utils.SharedPreferencesUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SplashActivityModule_GetPresenterFactory
    implements Factory<SplashActivityContract.Presenter> {
  private final Provider<SplashActivityContract.View> viewProvider;

  private final Provider<SplashActivityModel> modelProvider;

  private final Provider<SharedPreferencesUtils> spsProvider;

  public SplashActivityModule_GetPresenterFactory(
      Provider<SplashActivityContract.View> viewProvider,
      Provider<SplashActivityModel> modelProvider,
      Provider<SharedPreferencesUtils> spsProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later in get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
    assert spsProvider != null;
    this.spsProvider = spsProvider;
  }

  @Override
  public SplashActivityContract.Presenter get() {
    // checkNotNull throws NullPointerException with this message if getPresenter returns null.
    return Preconditions.checkNotNull(
        SplashActivityModule.getPresenter(
            viewProvider.get(), modelProvider.get(), spsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SplashActivityContract.Presenter> create(
      Provider<SplashActivityContract.View> viewProvider,
      Provider<SplashActivityModel> modelProvider,
      Provider<SharedPreferencesUtils> spsProvider) {
    return new SplashActivityModule_GetPresenterFactory(viewProvider, modelProvider, spsProvider);
  }
}
