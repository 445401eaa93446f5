/*
 * Process-wide singleton that passes state between parts of the plugin. The module stores the
 * JavaScript callback and the parsed arguments here, and the capture screens read them back later;
 * the tests set both before building a screen. Each setter replaces the previous value, and
 * nothing here clears them.
 */
package com.draderel.rl_easy_baidu_face.manager;

import com.draderel.rl_easy_baidu_face.model.UniFaceArguments;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Holds the JavaScript callback and arguments between the module and the screens it opens.
 */
public class UniBaiduFaceManager {
    private static final UniBaiduFaceManager INSTANCE = new UniBaiduFaceManager();
    private UniJSCallback uniJSCallback;
    private UniFaceArguments arguments;

    public static UniBaiduFaceManager getInstance() {
        return INSTANCE;
    }

    public UniJSCallback getUniJSCallback() {
        return uniJSCallback;
    }

    public void setUniJSCallback(UniJSCallback uniJSCallback) {
        this.uniJSCallback = uniJSCallback;
    }

    public UniFaceArguments getArguments() {
        return arguments;
    }

    public void setArguments(UniFaceArguments arguments) {
        this.arguments = arguments;
    }
}
