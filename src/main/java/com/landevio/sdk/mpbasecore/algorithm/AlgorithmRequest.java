/*
 * Adds a name, a data string and a string property map to the image parameters; all three start as
 * null.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import java.util.HashMap;

/**
 * <pre>
 *     @desc    算法参数
 * </pre>
 */

public class AlgorithmRequest extends ImageParams {

    public String name;

    public String data;

    public HashMap<String, String> properties;

}
