/*
 * Declares the singleton-scoped application graph, assembled from three modules, whose one entry
 * point injects an AppApplication2 instance.
 */
package com.beltaro.framework.dagger;

import com.beltaro.application.AppApplication2;

import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {BuildersModule.class, AppModule.class, AndroidSupportInjectionModule.class})
public interface IApplicationComponent {

  void inject(AppApplication2 appApplication2);
}
