/*
 * Creates AVLoadingIndicatorView instances whose Indicator is chosen by a type name. The Indicator
 * is made by reflection and cached per name in a static weak map. create builds a missing
 * indicator through getIndicator, stores it, then reads the map again to set it on the new view.
 */
package com.galtevan.widget.loading;

import android.content.Context;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;

import java.util.WeakHashMap;

public class LoadingCreator {
    private static final WeakHashMap<String, Indicator> LOADING_MAP = new WeakHashMap<>();

    static AVLoadingIndicatorView create(String type, Context context) {
        final AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
        // A cached indicator object is reused, so every view created for the same type shares one
        // instance.
        if (LOADING_MAP.get(type) == null) {
            final Indicator indicator = getIndicator(type);
            LOADING_MAP.put(type, indicator);
        }
        avLoadingIndicatorView.setIndicator(LOADING_MAP.get(type));
        return avLoadingIndicatorView;
    }

    private static Indicator getIndicator(String name) {
        // A null or empty name, or any failure to load or instantiate the class, results in null
        // after the stack trace is printed.
        if (name == null || name.isEmpty()) {
            return null;
        }
        final StringBuilder drawableClassName = new StringBuilder();
        // A name without a dot is prefixed with the library's indicators package; for example,
        // "BallPulseIndicator" becomes com.wang.avi.indicators.BallPulseIndicator. A dotted name
        // is used as a full class name.
        if (!name.contains(".")) {
            final String defaultPackageName = AVLoadingIndicatorView.class.getPackage().getName();
            drawableClassName.append(defaultPackageName)
                    .append(".indicators")
                    .append(".");
        }
        drawableClassName.append(name);
        try {
            final Class<?> drawableClass = Class.forName(drawableClassName.toString());
            return (Indicator) drawableClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
