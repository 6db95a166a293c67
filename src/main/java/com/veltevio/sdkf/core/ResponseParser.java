/*
 * Turns a string into a ParsedResponse, logging and returning null for anything that is not a JSON
 * object.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser
{
    /**
     * Null when content is not a JSON object.
     */
    public ParsedResponse parse(String url, String content, boolean success)
    {
        try {
            return new ParsedResponse(url, new JSONObject(content), success);
        } catch (JSONException | NullPointerException e) {
            Logger.error("[Response] not a JSON object: " + e.getMessage());
            return null;
        }
    }
}
