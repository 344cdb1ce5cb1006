package com.beltaro.framework;

/**
 * This interface must be implemented by every MVP Presenter.
 */
public interface BasePresenter {

    /**
     * Single entry point every presenter exposes to begin its work.
     */
    void start();

}
