/*
 * Holds one alarm entry in plain public fields, with even numeric values such as ids stored as
 * strings. Defaults mean a new instance shows a placeholder name, time "00":"00", weekday "0", an
 * empty user recording and selectpush true. toString prints every field for logging.
 */
package com.fenbetia.talkypenlibrary.model;

/**
 * 英语启蒙闹钟列表数据模型
 * */
public class GoodHabitClockList {
    public String clockid; //(int)数据库闹钟id

    public String clockname="吃饭"; //(string)闹钟名称
    public String sortid;  //(int)闹钟列别id(0:饭点)

    public String clockhour="00"; //(string)提醒小时

    public String clockmin="00";  //(string)提醒分钟

    /**
     * For example "135" would repeat on Monday, Wednesday and Friday, one digit per day.
     */
    public String weekday="0";//(string)重复星期(1位一个数字1-7代表周一到周日,0表示无效不提醒的)

    public String onoff;  //(string) eq.记录闹钟提醒开关状态

    public String voiceid;  //(string) eq.记录闹钟选择id

    public String playtime; //(string) eq.记录录音长度(毫秒)

    public String uservoice=""; //(string) eq.记录闹钟选择用户录音

    public boolean selectpush=true;

    @Override
    public String toString() {
        return "GoodHabitClockList{" +
                "clockid='" + clockid + '\'' +
                ", sortid='" + sortid + '\'' +
                ", clockname='" + clockname + '\'' +
                ", clockhour='" + clockhour + '\'' +
                ", clockmin='" + clockmin + '\'' +
                ", weekday='" + weekday + '\'' +
                ", onoff='" + onoff + '\'' +
                ", voiceid='" + voiceid + '\'' +
                ", playtime='" + playtime + '\'' +
                ", uservoice='" + uservoice + '\'' +
                ", selectpush=" + selectpush +
                '}';
    }
}
