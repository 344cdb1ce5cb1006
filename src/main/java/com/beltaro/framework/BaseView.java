package com.beltaro.framework;

/**
 * This interface must be implemented by every MVP view.
 */
public interface BaseView<T> {

    /**
     * T is the presenter type this view is wired to.
     */
    void setPresenter(T presenter);

}
