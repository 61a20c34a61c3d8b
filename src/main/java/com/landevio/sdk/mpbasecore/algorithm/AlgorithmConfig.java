package com.landevio.sdk.mpbasecore.algorithm;

import android.content.Context;

/**
 * <pre>
 *     @desc 算法配置参数类
 * </pre>
 */
public class AlgorithmConfig {
    /**
     * 上下文对象
     */
    public Context context;
    /**
     * 模型文件路径
     */
    public String modelPath;
    /**
     * 授权文件路径
     */
    public String lisensePath;
    /**
     * 扩展字段
     */
    public int flag;
}
