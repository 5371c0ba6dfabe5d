package com.dortevio.upen.model;

/*我的听单:
* mornswitch：日
* mornresid
* mornstart：分
* mornurls：多个地址（全部目录）
* morntime：分（total/day） + 秒(总时间)*/
public class SetMyListenTaskModel {

    /**
     * Catalog URLs joined by commas, shortest duration first, per the note.
     */
    public String mornurls; //全部都是目录，7个，(时间最短的排前面)
    public String mornresid; //默认值：5,具体请查看
    /**
     * Start times are comma-separated HH:mm values, e.g. 08:00,09:00.
     */
    public String mornstart; //默认值：08:00,09:00,10:00,11:00,12:00,13:00,14:00
    public String morntime; //默认值：15,20,25,30
    public int mornswitch;
    public String nighturls; //全部目录
    public String nightresid; //默认值:6
    public String nightstart; //默认值：16:00,17:00,18:00,19:00
    public String nighttime; //默认值：15,20
    public int nightswitch;

    public int weekday; //默认值:1,2,3,4,5,6,7
    public String pcode;
    public String userid;
}
