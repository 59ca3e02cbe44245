/*
 * Settings for one ImageDownloader run: where to read the image from, and an optional size cap.
 */
package com.dorsario.social.base.utils;

/**
 * 图片下载参数
 */
public class DownloadParams {

    /**
     * http(s) 地址或本地文件路径
     */
    private String downloadUrl;

    /**
     * 图片大小上限（MB），-1 不限制
     */
    private double imageSize = -1;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * ImageDownloader scales only when this is above 0, so both -1 and 0 hand back the bytes
     * exactly as read.
     */
    public double getImageSize() {
        return imageSize;
    }

    public void setImageSize(double imageSize) {
        this.imageSize = imageSize;
    }
}
