/*
 * Request for standard reading audio; catalogIds packs several cId values into one string.
 */
package com.dortevio.upen.model;

import java.util.UUID;

public class SyncFetchVoiceModel {
    public String machine_no;
    public String client_key = "YOUR_CLIENT_KEY";
    public String rand = UUID.randomUUID().toString();
    public String modelCode;

    public String catalogIds; //cId 连接
}
