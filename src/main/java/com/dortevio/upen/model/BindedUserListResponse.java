/*
 * Holds a code and a list of bound users; each user has an image, a nickname, a relation, an int
 * userid and two flag strings.
 */
package com.dortevio.upen.model;

import java.util.List;

public class BindedUserListResponse {

    public String code;
    public List<User> data;

    public static class User {
        public String img;
        public String nick;
        public String relation;
        public int userid;
        public String iscurrent;
        public String isadmin;
    }
}
