package com.dortevio.upen.model;

/**
 * Reply of RequestUserInfo: the parent's account and the child's profile. data is read by
 * UserInfoDataDeserializer.
 */
public class UserInfoModel {
    public String code;
    public UserInfoData data;

    public static class UserInfoData {
        public String cbirthday;
        public String childimg;
        public int childsex;
        public String cnickname;
        public String childgrade;
        public String unickname;
        public String userarea;
        public String userimg;
        public String usex;
        public String umobile;
        public String relation;
    }
}
