/*
 * Request moving a device's admin role from one user to another.
 */
package com.dortevio.upen.model;

public class TurnAdminRequestModel {
    public String fromuserid;
    public String touserid;
    public String pcode;
}
