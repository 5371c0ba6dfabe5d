/*
 * Builds a SyncDetailInfo from a JSON object by reading five scalar fields and the "unints" array.
 * Array elements are delegated back to the Gson context, so any adapter registered for SyncUnit
 * decodes them.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SyncDetailInfoDeserializer implements JsonDeserializer<SyncDetailResponseModel.SyncDetailInfo> {
    @Override
    public SyncDetailResponseModel.SyncDetailInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	// Each key here is required: a missing key makes jObject.get return null, and calling
    	// getAsInt on it throws NullPointerException.
    	int moduleType = jObject.get("moduleType").getAsInt();
    	long tutId = jObject.get("tutId").getAsLong();
    	int totalCount = jObject.get("totalCount").getAsInt();
    	int pageCount = jObject.get("pageCount").getAsInt();
    	int pageno = jObject.get("pageno").getAsInt();
    	// Passing the array to context.deserialize decodes each element with the element type's
    	// registered adapter, if any. An absent "unints" key yields null.
    	SyncDetailResponseModel.SyncUnit[] unints = context.deserialize(jObject.get("unints"), SyncDetailResponseModel.SyncUnit[].class);
    	
    	SyncDetailResponseModel.SyncDetailInfo info = new SyncDetailResponseModel.SyncDetailInfo();
    	info.pageCount = pageCount;
    	info.pageno = pageno;
    	info.totalCount = totalCount;
    	info.tutId = tutId;
    	info.moduleType = moduleType;
    	info.unints = unints;
    	return info;
    }
}
