package com.landevio.sdk.mpbasecore.algorithm;

/**
 * <pre>
 *     @desc 算法结果返回值
 * </pre>
 */

public class AlgorithmResult {

    /**
     * 结果--操作成功
     */
    public static final int RESULT_ALG_SUCCESS = 0;
    /**
     * 结果--继续操作
     */
    public static final int RESULT_ALG_CONTINUE = 1;
    /**
     * 结果--取消
     */
    public static final int RESULT_ALG_CANCEL = 2;
    /**
     * 结果--结束
     */
    public static final int RESULT_ALG_FINISH = 3;
    /**
     * 结果--失败
     */
    public static final int RESULT_ALG_FAIL = -1;
    /**
     * 结果--无授权
     */
    public static final int RESULT_ALG_NO_AUTH = -2;
    /**
     * 结果--输入参数错误
     */
    public static final int RESULT_ALG_PARAM_ERR = -3;
    /**
     * 结果--网络异常
     */
    public static final int RESULT_ALG_ERR_NET_NOTCONECT = -4;

    /**
     * 结果--服务器拒绝
     */
    public static final int RESULT_ALG_ERR_SERVER_REJECT = -5;
    /**
     * 算法返回值
     */
    public int status;
}
