package com.galtevan.login;

/**
 * flag == -1: 进程被回收后重启, 尚未经过登录页
 */
public class myapplication {
    public static int flag = -1;
}
