package com.media.music.ui.base;

/**
 * Holds the view a presenter reports to; null before attachView and after detachView.
 */
public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
