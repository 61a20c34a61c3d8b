package com.landevio.sdk.mpvideolib.impl;

import com.landevio.sdk.mpvideolib.IMPVideo;

/**
 * FLV后端：与MPFFMpegLibWrapper使用同一封装库
 */
public class MPFlvMediaWrapper extends MPFFMpegLibWrapper implements IMPVideo {
}
