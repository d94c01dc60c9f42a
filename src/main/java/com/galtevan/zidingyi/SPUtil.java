/*
 * Wraps one SharedPreferences file opened in private mode. Writes go through a single Editor
 * created in the constructor, and reads go straight to the preferences. Every put, remove and
 * clear commits synchronously before returning, and commit's boolean result is ignored.
 */
package com.galtevan.zidingyi;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * 打开指定名称的SharedPreferences
     */
    public SPUtil(Context context, String spName){

        preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Every write reuses this Editor; each commit applies whatever was staged since the last
        // one.
        editor = preferences.edit(); //编辑模式

    }

    public void putString(String key, String value){
        editor.putString(key,value);
        // commit writes on the calling thread, blocking it until the write finishes.
        editor.commit();
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value){
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 重置
     */
    public void clear(){

        // Removes every key in this file, including keys written elsewhere.
        editor.clear();

        editor.commit();

    }

    public void remove(String key){

        editor.remove(key);

        editor.commit();

    }

    public String getString(String key, String defValue){

        // Returns defValue when the key is absent; a value stored under another type makes the
        // getter throw ClassCastException.
        return preferences.getString(key, defValue);

    }

    public boolean getBoolean(String key, boolean defValue){

        return preferences.getBoolean(key, defValue);

    }

    public float getFloat(String key, float defValue){

        return preferences.getFloat(key, defValue);

    }

    public int getInt(String key, int defValue){

        return preferences.getInt(key, defValue);

    }

    public long getLong(String key, long defValue){

        return preferences.getLong(key, defValue);

    }

    /**
     * 判断是否存在某一个key
     */
    public boolean contains(String key){

        return preferences.contains(key);

    }

}
