// Stand-in for PictureSelector 2 (com.luck.picture.lib.config.PictureConfig): selection-mode constants.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
