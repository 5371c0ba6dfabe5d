/*
 * Holds a code, a message and a list of name and id string pairs.
 */
package com.dortevio.upen.model;

import java.util.List;

public class GetGradeTypeModel {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public String id;
    }
}
