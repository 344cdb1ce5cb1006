/*
 * Supplies the splash screen's bindings: the activity serves as its own view, and each request
 * yields a new model and a new presenter built from view, model and the preferences utility.
 */
package com.beltaro.framework.dagger;

import com.beltaro.framework.SplashActivity;
import com.beltaro.framework.model.SplashActivityModel;
import com.beltaro.framework.model.SplashActivityModelImp;
import com.beltaro.framework.presenter.SplashActivityContract;
import com.beltaro.framework.presenter.SplashActivityPresenter;
import com.beltaro.utils.SharedPreferencesUtils;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class SplashActivityModule {
    /**
     * Binds needs no body; it lets the seeded SplashActivity satisfy every request for the View
     * type.
     */
    @Binds
    abstract SplashActivityContract.View provideSplashActivityView(SplashActivity mSplashActivity);

    @Provides
    public static SplashActivityModel getSplashActivityModel() {
        return new SplashActivityModelImp();
    }

    @Provides
    public static SplashActivityContract.Presenter getPresenter(SplashActivityContract.View view, SplashActivityModel model, SharedPreferencesUtils sps) {
        return new SplashActivityPresenter(view, model, sps);
    }
}
