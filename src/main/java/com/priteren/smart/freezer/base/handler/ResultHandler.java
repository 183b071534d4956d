/*
 * Reads only the result and desc strings into a CommResult and ignores other fields. A missing
 * result or desc makes getString throw JSONException.
 */
package com.priteren.smart.freezer.base.handler;

import com.priteren.smart.freezer.base.model.CommResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultHandler extends JsonHandler<CommResult> {

    @Override
    public CommResult handle(String json) {

        return null;
    }

    @Override
    public CommResult extractFromJson(JSONObject jObj) throws JSONException {
        CommResult result = new CommResult();
        String rs = jObj.getString("result");
        String dc = jObj.getString("desc");
        result.setResult(rs);
        result.setDesc(dc);
        return result;
    }

}
