/*
 * Holds query strings; client_key is preset, and rand gets a fresh random UUID string for each
 * instance.
 */
package com.dortevio.upen.model;

import java.util.UUID;

public class PoemSoundModel {
    public String moduleType;
    public String poetryId;
    public String modelCode;
    public String machine_no;
    public String client_key = "YOUR_CLIENT_KEY";
    public String rand = UUID.randomUUID().toString();
}
