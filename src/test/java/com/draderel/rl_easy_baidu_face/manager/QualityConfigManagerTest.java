/*
 * Checks, under Robolectric, that QualityConfigManager reads the app's quality file for levels 0
 * to 2, each level tighter than the one before, and gives no config for level 3.
 */
package com.draderel.rl_easy_baidu_face.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draderel.rl_easy_baidu_face.model.QualityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualityConfigManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both calls use the one shared instance, so the result is whatever getConfig holds right
     * after this readQualityFile call.
     */
    private QualityConfig read(int level) {
        QualityConfigManager.getInstance().readQualityFile(context, level);
        return QualityConfigManager.getInstance().getConfig();
    }

    @Test
    public void eachLevelOfTheShippedFileIsStricterThanTheOneBefore() {
        QualityConfig normal = read(0);
        assertEquals(0.8f, normal.getBlur(), 0f);
        assertEquals(30f, normal.getMinIllum(), 0f);
        assertEquals(240f, normal.getMaxIllum(), 0f);
        assertEquals(0.95f, normal.getChinOcclusion(), 0f);
        assertEquals(30, normal.getYaw());
        QualityConfig previous = normal;
        // Levels 1 and 2 are each compared with the level just before, so level 2 is checked
        // against 1, not against 0.
        for (int level = 1; level <= 2; level++) {
            QualityConfig config = read(level);
            assertTrue(config.getBlur() < previous.getBlur());
            assertTrue(config.getMinIllum() > previous.getMinIllum());
            assertTrue(config.getMaxIllum() < previous.getMaxIllum());
            assertTrue(config.getLeftEyeOcclusion() < previous.getLeftEyeOcclusion());
            assertTrue(config.getMouthOcclusion() < previous.getMouthOcclusion());
            assertTrue(config.getPitch() < previous.getPitch());
            assertTrue(config.getRoll() < previous.getRoll());
            previous = config;
        }
    }

    @Test
    public void aLevelTheFileLacksGivesNoConfig() {
        // Level 1 is read first so that a non-null config is held; a null for level 3 then shows
        // that the earlier config is not kept.
        read(1);
        assertNull(read(3));
    }
}
