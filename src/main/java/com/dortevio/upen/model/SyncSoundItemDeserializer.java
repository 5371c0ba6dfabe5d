/*
 * Decodes one sound item whose "id" may be a JSON number or a string. A number is stored in cId, a
 * string in eId, and the unused one keeps its marker value.
 */
package com.dortevio.upen.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class SyncSoundItemDeserializer implements JsonDeserializer<SyncSoundResponseModel.SyncSoundItem> {

    @Override
    public SyncSoundResponseModel.SyncSoundItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	JsonObject jObject = json.getAsJsonObject();
    	int indexNo = jObject.get("indexNo").getAsInt();
    	String url = jObject.get("url").getAsString();
    	
    	SyncSoundResponseModel.SyncSoundItem data = new SyncSoundResponseModel.SyncSoundItem();
    	// getAsJsonPrimitive throws for an object, array or JSON null id, and a missing "id" key
    	// throws NullPointerException.
    	JsonPrimitive idPri = jObject.get("id").getAsJsonPrimitive();
    	long cId = -1;
    	String eId = "";
    	// Example: "id": 42 gives cId 42 and eId ""; "id": "u3" gives cId -1 and eId "u3". A
    	// boolean id leaves both at -1 and "". A fractional number is truncated by longValue.
    	if(idPri.isNumber()){
    		cId = idPri.getAsNumber().longValue();
    	}else if(idPri.isString()){
    		eId = idPri.getAsString();
    	}
    	data.cId = cId;
    	data.eId = eId;
    	data.indexNo = indexNo;
    	data.url = url;
    	return data;
    }
}
