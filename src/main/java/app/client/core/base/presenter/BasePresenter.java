/*
 * Lifecycle contract that ties a presenter to its view type V.
 */
package app.client.core.base.presenter;

/**
 * Every presenter attaches its view when built and drops it in detachView, which also cancels
 * the requests still running.
 */
public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
