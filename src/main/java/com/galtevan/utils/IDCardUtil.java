/*
 * Checks an 18-character identity number against its mod-11 check character. Only when that check
 * passes does it read a sex flag or an eight-character slice.
 */
package com.galtevan.utils;

/**
 * 身份证工具类
 **/
public class IDCardUtil {
    private String id;
    private static final byte FAMALE = 0;
    private static final byte MALE = 1;
    public IDCardUtil(String id) {
        this.id = id;
    }
    public int isLegal() {
        int result = 0;
        char[] validate = {'1','0','X','9','8','7','6','5','4','3','2'};
        int[] weight = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        char[] idcs = id.toCharArray();
        if(idcs.length < 18)
            return result;
        int s = 0;
        for(int i=0;i<17;i++){
            // The first 17 characters are weighted as digits. For example, a sum of 57 gives 57 %
            // 11 = 2, which selects 'X' as the expected last character.
            s += weight[i]*(idcs[i]-'0');
        }
        if(Character.toUpperCase(idcs[17]) == validate[s%11])
            result = 1;
        return result;
    }
    public byte sex() {

        byte sexId = -1;

        if(isLegal() == 1){
            char[] idcs = id.toCharArray();
            // A digit's character code has the same parity as the digit, so an even 17th digit
            // gives FAMALE; -1 means isLegal failed.
            if(idcs[16] % 2 == 0)
                sexId = FAMALE;
            else
                sexId = MALE;
        }
        return sexId;
    }
    public String year() {
        String yearId = null;
        if(isLegal() == 1){
            yearId =  id.substring(6, 14);
        }
        return yearId;
    }

}
