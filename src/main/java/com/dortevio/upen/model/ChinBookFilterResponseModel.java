/*
 * Holds a status string and a value with a subject id, grade and edition lists, and entries that
 * pair a gradeid with an array of editionids.
 */
package com.dortevio.upen.model;

public class ChinBookFilterResponseModel {

    public String status;
    public ChinBookFilterInfo value;

    /**
     * These nested classes are non-static, so creating one needs an enclosing
     * ChinBookFilterResponseModel instance.
     */
    public class ChinBookFilterInfo {
        public String moduleType;
        public int subjectid;
        public EditionList[] gradeList;
        public EditionList[] editionList;
        public Editions[] editions;

    }

    public class EditionList {
        public String name;
        public int id;
        public int no;
    }

    public class Editions {
        public int gradeid;
        public int[] editionids;
    }
}
