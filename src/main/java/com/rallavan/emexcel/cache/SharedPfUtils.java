/*
 * Wraps Android SharedPreferences so every call names the preference file and mode, and defines
 * the key names kept in the login file. Writes go through saveDatasInSP, which puts each map entry
 * as a string and commits once. Reads go through getDatas, which falls back to an empty string or
 * to a default the caller gives. removeDatas empties a whole file.
 */
package com.rallavan.emexcel.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public final class SharedPfUtils {

    /** 用户登录缓存文件名 */
    public static final String USER_LOGIN_FILE_NAME = "user_login_file";

    /** "获取SharePreferences-mobile */
    public static final String USER_NAME = "mobile";

    /** "获取SharePreferences-password */
    public static final String USER_PWD = "password";

    /** "用户等级-memberrank */
    public static final String USER_LEVEL = "memberrank";

    /** "用户id-id */
    public static final String USER_ID = "id";
    
    /** "用户token-token */
    public static final String TOKEN = "token";


    /** "获取SharePreferences-nickname-昵称 */
    public static final String NICK_NAME = "realname";

    /**
     * "获取SharePreferences-gender-性别
     */
    public static final String GENDER = "gender";

    /**
     * "获取SharePreferences-avater-头像地址"
     */
    public static final String AVATER = "avatar";

    /**
     * "获取SharePreferences-address-地址
     */
    public static final String ADDRESS = "address";

    /**
     * "获取SharePreferences-phone-手机
     */
    public static final String PHONE = "mobile";
    
    public static final String PUSH_NUMBER = "push_number";
    
    /**
     * 是否收到推送
     */
    public static final String IS_SWITCH = "isSwitch";


    /**
     * 获取sharedPreferences文件
     *
     * @param context 上下文对象
     * @param filename 文件名称，一般使用常量类中传入
     * @param mode
     * @return 获取到的SharedPreferences文件，有可能为null
     */
    public static SharedPreferences getSharedPreferences(Context context, String filename,
            int mode) {
        // Android keeps one SharedPreferences instance per file name in a process, so calling this
        // again is a lookup rather than a reload; BuyCarFragment passes Context.MODE_PRIVATE.
        return context.getSharedPreferences(filename, mode);
    }

    /**
     * 缓存常用的数据
     *
     * @param filename 文件名，缓存的文件名
     * @param mode 对文件的处理方式
     * @param datas 数据缓存内容,放入map中
     */
    public static void saveDatasInSP(Context context, String filename, int mode,
            Map<String, String> datas) {
        // A null or empty map returns without opening the file, so nothing is written.
        if (!isEmpty(datas)) {
            SharedPreferences sp = getSharedPreferences(context, filename, mode);
            if (sp != null) {
                // One editor collects every entry so the whole map is stored by a single commit.
                SharedPreferences.Editor editor = sp.edit();
                Set<Map.Entry<String, String>> entrySet = datas.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    // An existing key is overwritten; a null value makes SharedPreferences remove
                    // that key.
                    editor.putString(entry.getKey(), entry.getValue());
                }
                // commit writes synchronously on the calling thread and returns a success flag,
                // which is ignored here.
                editor.commit();
            }
        }

    }

    private static boolean isEmpty(Map<?, ?> datas) {
        return datas == null || datas.isEmpty();
    }

    /**
     * 移除文件内容
     *
     * @param context 上下文
     * @param fileName 文件名
     * @param mode 模式
     */
    public static void removeDatas(Context context, String fileName, int mode) {

        SharedPreferences sp = getSharedPreferences(context, fileName, mode);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // clear drops every key in the file, including keys not written through this class;
            // the file itself remains.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 获取数据
     *
     * @param filename 文件名
     * @param key 获取键对应的值的key
     * @return 键对应的值，如果对应的value不存在返回的是""
     */
    public static String getDatas(Context context, String filename, int mode, String key) {
        // A missing key yields an empty string, which BuyCarFragment reads as not logged in.
        return getSharedPreferences(context, filename, mode).getString(key, "");
    }

    /**
     * 获取数据
     *
     * @param filename 文件名
     * @param key 获取键对应的值的key
     * @param defaultDatas 如果key对应的value不存在，返回的默认值
     * @return 键对应的值，如果对应的value不存在返回的是传入的默认值
     */
    public static String getDatas(Context context, String filename, int mode, String key,
            String defaultDatas) {
        return getSharedPreferences(context, filename, mode).getString(key, defaultDatas);
    }

}
