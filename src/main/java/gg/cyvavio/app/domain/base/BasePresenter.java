/*
 * Holds the view a presenter drives between attachView and detachView, and sends each analytics
 * event to both Firebase Analytics and Amplitude.
 */
package gg.cyvavio.app.domain.base;

import android.os.Bundle;

import com.amplitude.api.Amplitude;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;

import gg.cyvavio.app.domain.app.App;
import gg.cyvavio.app.utils.Utils;

public abstract  class BasePresenter<V> {
    public V view;


    /**
     * Throws instead of returning null, so code that may run after detachView should check
     * isViewAttached first.
     */
    public V getView() {
        if (view == null) throw new RuntimeException("View not attached to presenter!");

        return view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Firebase gets the Bundle as-is; Amplitude gets it converted to JSON by Utils.bundleToJson.
     */
    public void sendAnalytic(String event_name, Bundle bundle){
        FirebaseAnalytics.getInstance(App.instance).logEvent(event_name, bundle);
        Amplitude.getInstance().logEvent(event_name, Utils.bundleToJson(bundle));
    }

    public void sendAnalytic(String event_name){
        // The cast makes the null select the Bundle overload over the ParametersBuilder one.
        sendAnalytic(event_name, (Bundle) null);
    }

    public void sendAnalytic(String event_name, ParametersBuilder parametersBuilder){
        sendAnalytic(event_name, parametersBuilder.getBundle());
    }

}
