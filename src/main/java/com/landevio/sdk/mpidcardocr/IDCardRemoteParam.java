/*
 * Config for the remote engine; url is the endpoint passed to the HTTP base class.
 */
package com.landevio.sdk.mpidcardocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;

public class IDCardRemoteParam extends AlgorithmConfig {
    public String url;
}
