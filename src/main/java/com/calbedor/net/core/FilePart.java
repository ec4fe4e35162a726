package com.calbedor.net.core;

/**
 * A file sent in a multipart POST (AHBaseServant.getPostParts): its file name, path on disk and
 * MIME type.
 */
public class FilePart {

    public final String fileName;
    public final String filePath;
    public final String mimeType;

    public FilePart(String fileName, String filePath, String mimeType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }
}
