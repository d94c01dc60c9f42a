package com.galtevan.wode.OA;

//打卡: 考勤签到
public class DaKa extends QianDao {
}
