/*
 * The object form returns the parsed JSON object itself, without conversion or copying.
 */
package com.priteren.smart.freezer.base.handler;

import org.json.JSONObject;

public class OriginalJsonHandler extends JsonHandler<JSONObject> {

    @Override
    public JSONObject handle(String json) {
        return null;
    }

    @Override
    public JSONObject extractFromJson(JSONObject jObj) {
        return jObj;
    }

}
