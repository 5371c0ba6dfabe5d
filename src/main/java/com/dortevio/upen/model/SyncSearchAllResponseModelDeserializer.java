/*
 * Decodes the top-level search reply: a status string plus the "value" array of SyncSearchAllInfo
 * entries. Each entry is decoded through the Gson context.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SyncSearchAllResponseModelDeserializer implements JsonDeserializer<SyncSearchAllResponseModel> {
    @Override
    public SyncSearchAllResponseModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	String status = jObject.get("status").getAsString();
    	// An absent "value" key yields a null array, while a missing "status" throws when
    	// getAsString is called on null.
    	SyncSearchAllResponseModel.SyncSearchAllInfo[] value = context.deserialize(jObject.get("value"), SyncSearchAllResponseModel.SyncSearchAllInfo[].class);
    	
    	SyncSearchAllResponseModel data = new SyncSearchAllResponseModel();
    	data.status = status;
    	data.value = value;
    	return data;
    }
}
