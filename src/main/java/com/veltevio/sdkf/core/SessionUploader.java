/*
 * Sends one ParsedResponse as a JSON POST, either to its own URL or, when that is null, to the
 * collector URL read from the manifest meta-data, and writes the outcome back into the response's
 * success flag. Nothing is sent, and the flag is left as it was, when the response is null or no
 * URL can be found. The connection is disconnected in finally on every path once it has been
 * opened.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltevio.sdkf.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SessionUploader
{
    /**
     * The manifest meta-data that holds the collector's URL.
     */
    public static final String COLLECTOR_URL_KEY = "SDKF_COLLECTOR_URL";

    /**
     * Applied to both connect and read, so an unresponsive collector can hold the calling thread
     * for up to 10 s for each.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts the content as JSON and marks the response successful when the collector answers 2xx.
     */
    public static void upload(Context ctx, ParsedResponse response)
    {
        if (response == null) {
            return;
        }
        // A URL in the response takes precedence, and the manifest is read only when that URL is
        // null.
        String url = response.getUrl() != null ? response.getUrl() : collectorUrl(ctx);
        if (url == null) {
            Logger.error("[Upload] no " + COLLECTOR_URL_KEY + " in the manifest");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is encoded as UTF-8, to match the JSON content type. Try-with-resources
                // closes the stream before the status is requested.
                out.write(response.getContent().toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            Logger.info("[Upload] " + url + " answered " + status);
            // Integer division keeps only the hundreds digit: 204 / 100 = 2 counts as success,
            // while 404 / 100 = 4 does not.
            response.setSuccess(status / 100 == 2);
        } catch (IOException e) {
            Logger.error("[Upload] " + url + " failed: " + e.getMessage());
            // A connect or send failure also leaves success false, so callers reading isSuccess
            // cannot tell it apart from a non-2xx answer.
            response.setSuccess(false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String collectorUrl(Context ctx)
    {
        try {
            Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and a missing key both give null, which upload logs
            // before stopping.
            return metaData == null ? null : metaData.getString(COLLECTOR_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
