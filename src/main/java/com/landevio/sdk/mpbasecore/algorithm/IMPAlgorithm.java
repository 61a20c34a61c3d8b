package com.landevio.sdk.mpbasecore.algorithm;

/**
 * <pre>
 *
 *     @desc 算法基础接口类
 * </pre>
 */

public interface IMPAlgorithm {
    /**
     * 算法初始化接口
     *
     * @param handler 算法参数
     * @return int 算法返回值
     */
    int initAlgorithm(AlgorithmHandler handler);

    /**
     * 算法执行接口
     *
     * @param params 图像算法参数
     * @return AlgorithmResult 算法结果
     */
    AlgorithmResult executeAlgorithm(ImageParams params);

    /**
     * 算法释放接口
     *
     * @return int 算法返回值
     */
    int releaseAlgorithm();
}
