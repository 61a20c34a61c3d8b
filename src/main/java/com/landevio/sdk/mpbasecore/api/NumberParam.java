package com.landevio.sdk.mpbasecore.api;

/**
 * 用户信息查询参数
 */
public class NumberParam {
    /**
     * 查询用户信息时的输入编号
     */
    public String inputNumber;
}
