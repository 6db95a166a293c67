/*
 * Pairs a parsed JSON body with its destination URL and a success flag. ResponseParser creates it,
 * and SessionUploader later overwrites the flag with the upload's outcome.
 */
package com.veltevio.sdkf.core;

import org.json.JSONObject;

public class ParsedResponse
{
    private final String url;
    private final JSONObject content;
    /**
     * Not final: package-private setSuccess lets the uploader record the outcome after
     * construction.
     */
    private boolean success;

    ParsedResponse(String url, JSONObject content, boolean success)
    {
        this.url = url;
        this.content = content;
        this.success = success;
    }

    /**
     * Where the content goes; null for the collector set in the manifest.
     */
    public String getUrl()
    {
        return url;
    }

    public JSONObject getContent()
    {
        return content;
    }

    public boolean isSuccess()
    {
        return success;
    }

    void setSuccess(boolean success)
    {
        this.success = success;
    }
}
