/*
 * Holds the file path of one card image shown in the result list.
 */
package com.landevio.mpdetector.idcardocr;

public class ImageItem {

    public String path;
}
