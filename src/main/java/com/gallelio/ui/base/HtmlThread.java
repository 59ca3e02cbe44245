package com.gallelio.ui.base;

import android.os.Handler;
import android.os.Looper;

import com.gallelio.AESConfig;
import com.gallelio.util.SafeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a chapter from the book server off the main thread and gives its HTML, AES-decrypted
 * when the book has a key, to the callback on the main thread.
 */
public class HtmlThread extends Thread {

    private final HtmlTaskCallback callback;
    private final AESConfig aesConfig;
    private final String url;

    public HtmlThread(HtmlTaskCallback callback, AESConfig aesConfig, String url) {
        this.callback = callback;
        this.aesConfig = aesConfig;
        this.url = url;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            final String html = decode(readAll(in), aesConfig);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveHtml(html);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A chapter's text: decrypted when there is a key, else read as UTF-8. */
    static String decode(byte[] data, AESConfig aesConfig) {
        if (aesConfig != null && !aesConfig.isEmpty()) {
            return SafeUtil.INSTANCE.decrypt(data, aesConfig);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
