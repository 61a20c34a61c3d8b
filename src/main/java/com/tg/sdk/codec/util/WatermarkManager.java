/*
 * Holds at most five distinct watermarks in insertion order, silently ignoring an addition once
 * five are held or when an equal one is already present.
 */
package com.tg.sdk.codec.util;

import com.tg.sdk.codec.model.Watermark;

import java.util.ArrayList;
import java.util.List;

public class WatermarkManager {
    List<Watermark> watermarks = new ArrayList<>();

    /**
     * The live list is returned, so callers that change it directly are not held to the limit or
     * the duplicate check.
     */
    public List<Watermark> getWatermarks() {
        return watermarks;
    }

    public void addWatermark(Watermark watermark) {
        if (watermarks.size() >= 5) return;
        boolean found = false;
        for (int i = 0; i < watermarks.size(); ++i) {
            if (watermark.equals(watermarks.get(i))) {
                found = true;
                break;
            }
        }
        if (!found) {
            watermarks.add(watermark);
        }
    }
}
