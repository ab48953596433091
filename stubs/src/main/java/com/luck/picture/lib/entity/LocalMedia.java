// Stand-in for PictureSelector 2 (com.luck.picture.lib.entity.LocalMedia): one chosen picture, by file path
// (or URL), with its compressed-file path and its MIME type.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String compressPath;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
