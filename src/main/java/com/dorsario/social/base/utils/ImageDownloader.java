/*
 * Reads image bytes in an AsyncTask from an http(s) address or a local file path, and optionally
 * shrinks them with ImageUtil.scaleImage. The result goes to the listener on the main thread, as
 * null when reading or shrinking fails. Run it through execute with a DownloadParams; only the
 * first parameter is used.
 */
package com.dorsario.social.base.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台线程读取图片（http(s) 地址或本地路径），在主线程回调结果；失败时回调 null
 */
public class ImageDownloader extends AsyncTask<DownloadParams, Void, byte[]> {

    private final IDownloadListener listener;

    public ImageDownloader(IDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(DownloadParams... params) {
        // Only params[0] is read, so execute must be given at least one DownloadParams.
        DownloadParams param = params[0];
        String url = param.getDownloadUrl();
        if (url == null) return null;
        try (InputStream in = url.startsWith("http://") || url.startsWith("https://")
                ? new URL(url).openStream() : new FileInputStream(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // A cap of 0.5 sends the bytes through scaleImage with a 524288-byte limit, and that
            // call can itself return null.
            return param.getImageSize() > 0 ? ImageUtil.scaleImage(bytes, param.getImageSize()) : bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        // Runs on the main thread, so the listener can touch views, but it must handle null bytes.
        listener.onDownloadFinish(bytes);
    }

    public interface IDownloadListener {
        void onDownloadFinish(byte[] bytes);
    }
}
