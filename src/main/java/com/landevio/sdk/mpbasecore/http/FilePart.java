/*
 * A File that also carries the multipart form field name under which DefaultHttpClient uploads it;
 * the file name in the part header comes from the path.
 */
package com.landevio.sdk.mpbasecore.http;

import java.io.File;

/**
 * <pre>
 *     @desc Multipart 提交方式的参文件类
 * </pre>
 */

public class FilePart extends File {
    private String fieldName;

    public FilePart(String path, String fieldName) {
        super(path);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
