/*
 * Decodes one sync unit's index, name and URL. The "id" may be numeric or text: a number fills
 * cId, text fills eId.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class SyncUnitDeserializer implements JsonDeserializer<SyncDetailResponseModel.SyncUnit> {
    @Override
    public SyncDetailResponseModel.SyncUnit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	int indexNo = jObject.get("indexNo").getAsInt();
    	String name = jObject.get("name").getAsString();
    	String url = jObject.get("url").getAsString();
    	
    	SyncDetailResponseModel.SyncUnit data = new SyncDetailResponseModel.SyncUnit();
    	// The id must be a JSON primitive; an object, array or null there throws
    	// IllegalStateException.
    	JsonPrimitive idPri = jObject.get("id").getAsJsonPrimitive();
    	long cId = -1;
    	String eId = "";
    	// The markers -1 and "" show which form the id had. A numeric id 7 gives cId 7 with eId
    	// "", and a text id leaves cId at -1.
    	if(idPri.isNumber()){
    		cId = idPri.getAsNumber().longValue();
    	}else if(idPri.isString()){
    		eId = idPri.getAsString();
    	}
    	data.cId = cId;
    	data.eId = eId;
    	data.indexNo = indexNo;
    	data.name = name;
    	data.url = url;
    	return data;
    }
}
