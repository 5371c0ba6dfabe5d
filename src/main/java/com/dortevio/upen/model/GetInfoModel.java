/*
 * Holds a userid string and an int isyzs that defaults to 0.
 */
package com.dortevio.upen.model;

public class GetInfoModel {
    public String userid;
    public int isyzs;

}
