/*
 * Parses sync unit JSON through a Gson with both project deserializers registered, and checks how
 * a unit's id is split by its JSON type.
 */
package com.dortevio.upen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class SyncDeserializersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(SyncDetailResponseModel.SyncDetailInfo.class, new SyncDetailInfoDeserializer())
            .registerTypeAdapter(SyncDetailResponseModel.SyncUnit.class, new SyncUnitDeserializer())
            .create();

    @Test
    public void unitsPageIsReadWithNumericAndStringIds() {
        // The first unit's id is the number 11 and the second's is the string "A3"; a number is
        // expected to land in cId with eId left as "", and a string in eId with cId set to -1.
        String json = "{\"moduleType\":1,\"tutId\":7,\"totalCount\":2,\"pageCount\":1,\"pageno\":1,\"unints\":["
                + "{\"indexNo\":1,\"name\":\"Unit 1\",\"url\":\"http://h/1.mp3\",\"id\":11},"
                + "{\"indexNo\":2,\"name\":\"Unit 2\",\"url\":\"http://h/2.mp3\",\"id\":\"A3\"}]}";
        SyncDetailResponseModel.SyncDetailInfo info = gson.fromJson(json, SyncDetailResponseModel.SyncDetailInfo.class);
        assertEquals(7, info.tutId);
        assertEquals(2, info.unints.length);
        assertEquals(11, info.unints[0].cId);
        assertEquals("", info.unints[0].eId);
        assertEquals(-1, info.unints[1].cId);
        assertEquals("A3", info.unints[1].eId);
    }

    @Test
    public void unitWithoutRequiredKeyOrWithObjectIdIsRejected() {
        // Both calls are expected to throw: the first lacks name, the second has an object as its
        // id.
        assertThrows(RuntimeException.class, () -> gson.fromJson(
                "{\"indexNo\":1,\"url\":\"u\",\"id\":1}", SyncDetailResponseModel.SyncUnit.class));
        assertThrows(RuntimeException.class, () -> gson.fromJson(
                "{\"indexNo\":1,\"name\":\"n\",\"url\":\"u\",\"id\":{}}", SyncDetailResponseModel.SyncUnit.class));
    }
}
