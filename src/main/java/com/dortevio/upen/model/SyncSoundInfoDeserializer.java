/*
 * Builds a SyncSoundInfo from a unit id, an optional tutorial id and the "audios" array. Each
 * array element is decoded through the Gson context.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SyncSoundInfoDeserializer implements JsonDeserializer<SyncSoundResponseModel.SyncSoundInfo> {
    @Override
    public SyncSoundResponseModel.SyncSoundInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	String unintid = jObject.get("unintid").getAsString();
    	// -1 marks an absent tutId, since only this key is checked with has() first. unintid is
    	// required and throws if missing.
    	long tutId = -1;
    	if(jObject.has("tutId")){
    		tutId = jObject.get("tutId").getAsLong();
    	}
    	SyncSoundResponseModel.SyncSoundItem[] audios = context.deserialize(jObject.get("audios"), SyncSoundResponseModel.SyncSoundItem[].class);
    	
    	SyncSoundResponseModel.SyncSoundInfo info = new SyncSoundResponseModel.SyncSoundInfo();
    	info.unintid = unintid;
    	info.tutId = tutId;
    	info.audios = audios;
    	return info;
    }
}
