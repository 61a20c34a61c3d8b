/*
 * Result of an HttpUploader call; fields other than code, message and data stay null unless the
 * reply text contains their key.
 */
package com.landevio.sdk.mpbasecore.api;

import java.util.HashMap;

/**
 * 接口返回之后统一处理的地方、结果
 */
public class ApiResponse {
    /**
     * Maps result codes to messages; HttpUploader reads the -00001 and -00002 entries for its own
     * failures.
     */
    public static final HashMap<String, String> messages = new HashMap<>();

    static {
        messages.put("0", "请求成功");
        messages.put("-00001", "连接服务器异常");
        messages.put("-00002", "json解析异常");

        messages.put("10100", "人员编号已存在");
    }

    public String code;

    public String message;

    /**
     * 返回json中的data字段
     */
    public String data;

    public String licFilePath;

    public String versionUrl;

    public String versionNum;

    public String upContent;

    public String validDay;

    public String availableTime;
}
