package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback into JavaScript: the host passes the data on to the
 * JavaScript function that the page gave.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
