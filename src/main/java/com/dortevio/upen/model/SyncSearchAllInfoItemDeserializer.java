/*
 * Decodes one search result whose shape varies. The key present picks which group of fields is
 * filled: tutId selects the chin fields, bookid the eng fields, soundUrl the audio p fields.
 * Fields of the other groups keep their defaults.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SyncSearchAllInfoItemDeserializer implements JsonDeserializer<SyncSearchAllResponseModel.SyncSearchAllInfoItem> {

    @Override
    public SyncSearchAllResponseModel.SyncSearchAllInfoItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	SyncSearchAllResponseModel.SyncSearchAllInfoItem item = new SyncSearchAllResponseModel.SyncSearchAllInfoItem();
    	// Checks run in this order, so an object carrying both tutId and bookid fills only the
    	// chin fields. In the chin branch catalogId is read as a long; in the eng branch the same
    	// key is read as a string. Once a branch is chosen, every key it reads is required.
    	if(jObject.has("tutId")){
    		// chin
    		item.chinCatalogId = jObject.get("catalogId").getAsLong();
    		item.chinCatalogName = jObject.get("catalogName").getAsString();
        	item.chinIndexNo = jObject.get("indexNo").getAsInt();
        	item.chinTutName = jObject.get("tutName").getAsString();
        	item.chinTutId = jObject.get("tutId").getAsLong();
    	}else if(jObject.has("bookid")){
    		// eng
    		item.engCatalogId = jObject.get("catalogId").getAsString();
    		item.engCatalogName = jObject.get("catalogName").getAsString();
        	item.engIndexNo = jObject.get("indexNo").getAsInt();
        	item.engTutName = jObject.get("tutName").getAsString();
        	item.engBookid = jObject.get("bookid").getAsString();
    	}else if(jObject.has("soundUrl")){
    		// Audio
    		item.pId = jObject.get("id").getAsLong();
	        item.pIndexNo = jObject.get("indexNo").getAsInt();
	        item.pAuthor = jObject.get("author").getAsString();
	        item.pTitle = jObject.get("title").getAsString();
	        item.pDisplayTitle = jObject.get("displayTitle").getAsString();
	        item.pSoundUrl = jObject.get("soundUrl").getAsString();
    	}
    	// An object with none of the three keys comes back as an item with every field left at its
    	// default.
    	return item;
    }
}
