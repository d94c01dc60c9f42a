package com.galtevan.utils;

import java.util.Random;

public class RandomUntil {
    /**
     * min 到 max 之间的随机数 (含两端)
     */
    public static int getNum(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }
}
