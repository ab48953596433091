// Stand-in for PictureSelector 2 (com.luck.picture.lib.config.PictureMimeType): media kinds, and the kind
// (1 image, 2 video, 3 audio) of a MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    /** 2 for video/..., 3 for audio/..., otherwise 1 (an image, also when the type is unknown). */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
