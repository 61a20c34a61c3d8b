package com.landevio.sdk.mpbasecore.algorithm;

/**
 * <pre>
 *     @desc 算法交互类
 * </pre>
 */

public interface AlgorithmHandler {
    /**
     * 算法结果处理
     *
     * @param algorithmResult 算法返回值
     * @return int 处理结果
     */
    int handleResult(AlgorithmResult algorithmResult);

    /**
     * 获取算法配置参数
     *
     * @return AlgorithmConfig 算法配置参数
     */
    AlgorithmConfig getConfig();
}
