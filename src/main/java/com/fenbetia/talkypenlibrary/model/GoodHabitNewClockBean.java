/*
 * Carries the values for creating a new alarm, with the hour and minute as separate strings.
 * uservoice and voiceid start as empty strings, while every other field starts null until set.
 * toString lists every field except timeid.
 */
package com.fenbetia.talkypenlibrary.model;

/**
 * 新建快乐闹钟时发送的数据模型bean
 */

public class GoodHabitNewClockBean {
    public String id;
    public String sortid;
    public String chour;
    public String cmin;
    public String name;
    public String weekday;
    public String uservoice = "";
    public String voiceid="";
    public String timeid;
    public String playtime;

    @Override
    public String toString() {
        return "GoodHabitNewClockBean{" +
                "id='" + id + '\'' +
                ", sortid='" + sortid + '\'' +
                ", chour='" + chour + '\'' +
                ", cmin='" + cmin + '\'' +
                ", name='" + name + '\'' +
                ", weekday='" + weekday + '\'' +
                ", uservoice='" + uservoice + '\'' +
                ", voiceid='" + voiceid + '\'' +
                ", playtime='" + playtime + '\'' +
                '}';
    }
}
