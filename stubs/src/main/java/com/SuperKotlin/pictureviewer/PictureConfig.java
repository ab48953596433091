// Stand-in for SuperKotlin PictureViewer (com.SuperKotlin.pictureviewer): the viewer's settings, built with
// PictureConfig.Builder as the app calls it.
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureConfig implements Serializable {
    ArrayList<String> listData = new ArrayList<>();
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(ArrayList<String> listData) {
            config.listData = listData;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            config.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return this;
        }

        public PictureConfig build() {
            return config;
        }
    }
}
