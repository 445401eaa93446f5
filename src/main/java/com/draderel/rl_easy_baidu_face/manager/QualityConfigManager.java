/*
 * Singleton holding the settings of one quality level. readQualityFile loads the asset
 * quality_config.json, takes the entry keyed by the level number written as text, and maps it onto
 * QualityConfig. getConfig then returns that object. Each read replaces the previous result.
 */
package com.draderel.rl_easy_baidu_face.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.draderel.rl_easy_baidu_face.model.QualityConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads one level of the quality file in the assets; getConfig is null when that fails.
 */
public class QualityConfigManager {
    private static final String QUALITY_FILE = "quality_config.json";
    private static final QualityConfigManager INSTANCE = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    public void readQualityFile(Context context, int faceQuality) {
        // Cleared first, so that a failed read or a missing level leaves null rather than the
        // previous level.
        config = null;
        try (InputStream in = context.getAssets().open(QUALITY_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the whole file is
            // collected before parsing.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The level is looked up as a string key; faceQuality 2, for example, reads the entry
            // "2".
            String level = JSON.parseObject(out.toString(StandardCharsets.UTF_8.name()))
                    .getString(String.valueOf(faceQuality));
            if (level != null) {
                // SupportNonPublicField lets fastjson fill the private fields, which have no
                // setters.
                config = JSON.parseObject(level, QualityConfig.class, Feature.SupportNonPublicField);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, is printed and leaves config null.
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
