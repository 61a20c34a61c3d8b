/*
 * Three strings that HttpUploader puts into the type 7 and 8 query strings.
 */
package com.landevio.sdk.mpbasecore.api;

public class AlgorithmSpec {
    /** 业务编码 */
    public String name;

    /** 设备mac码 */
    public String version;

    /** 设备IP */
    public String description;
}
