/*
 * Catalog query request; every new instance carries its own random UUID in rand.
 */
package com.dortevio.upen.model;

import java.util.UUID;

public class QueryMonCatalogModel {
    public String machine_no; //设备编号
    public String client_key = "YOUR_CLIENT_KEY"; //写死的
    public String rand = UUID.randomUUID().toString(); //随机UUID
    public String modelCode; //服务编号
}
