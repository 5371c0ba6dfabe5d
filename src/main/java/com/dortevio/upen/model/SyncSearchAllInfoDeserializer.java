/*
 * Builds a SyncSearchAllInfo from a JSON object: a model type, a total and the "dataArray" items.
 * Each item is decoded through the Gson context.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SyncSearchAllInfoDeserializer implements JsonDeserializer<SyncSearchAllResponseModel.SyncSearchAllInfo> {

    @Override
    public SyncSearchAllResponseModel.SyncSearchAllInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
		int modelType = jObject.get("modelType").getAsInt();
		int total = jObject.get("total").getAsInt();
		// Items are handed back to the context, so a registered SyncSearchAllInfoItem adapter
		// reads each one. Items of different shapes can sit in the same array.
		SyncSearchAllResponseModel.SyncSearchAllInfoItem[] dataArray = context.deserialize(jObject.get("dataArray"), SyncSearchAllResponseModel.SyncSearchAllInfoItem[].class);
    	
		SyncSearchAllResponseModel.SyncSearchAllInfo info = new SyncSearchAllResponseModel.SyncSearchAllInfo();
    	info.modelType = modelType;
    	info.total = total;
    	info.dataArray = dataArray;
    	return info;
    }
}
