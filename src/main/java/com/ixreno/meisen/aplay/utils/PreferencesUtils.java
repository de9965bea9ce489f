/*
 * Static helpers that read and write values in one app-private SharedPreferences file. The
 * preferences object and a single editor are created lazily from the first context passed, then
 * cached in static fields, so later context arguments are ignored. Each put writes one key and
 * commits synchronously; each get returns the stored value or the given default.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    /**
     * Changing this name points every call at a different file, and values stored under the old
     * name are no longer read.
     */
    public final static String sp_name="setting_info";
    public static SharedPreferences sharedPreferences;
    /**
     * One editor is shared by all puts; each put commits right away, so no edits stay pending
     * between calls.
     */
    public static SharedPreferences.Editor editor;

    public static SharedPreferences getPreferences(Context context){
        if (sharedPreferences==null){
            sharedPreferences=context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * The preferences are built first if needed, because the editor comes from them.
     */
    public static SharedPreferences.Editor getEditor(Context context){
        if (editor==null){
            if (sharedPreferences==null){
                sharedPreferences=getPreferences(context);
            }
            editor=sharedPreferences.edit();
        }
        return editor;
    }

    public static void putInt(Context context,String key,int value){
        if (editor==null){
            editor=getEditor(context);
        }
        editor.putInt(key,value);
        // commit writes synchronously and returns whether it succeeded; the result is dropped
        // here.
        editor.commit();
    }

    public static void putString(Context context,String key,String value){
        if (editor==null){
            editor=getEditor(context);
        }
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * value is unboxed, so passing null throws NullPointerException; the same holds for putLong
     * and putFloat.
     */
    public static void putBoolean(Context context,String key,Boolean value){
        if (editor==null){
            editor=getEditor(context);
        }
        editor.putBoolean(key,value);
        editor.commit();
    }

    public static void putLong(Context context,String key,Long value){
        if (editor==null){
            editor=getEditor(context);
        }
        editor.putLong(key,value);
        editor.commit();
    }

    public static void putFloat(Context context,String key,Float value){
        if (editor==null){
            editor=getEditor(context);
        }
        editor.putFloat(key,value);
        editor.commit();
    }

    /**
     * A key stored under another type makes the SharedPreferences getter throw ClassCastException.
     */
    public static int getInt(Context context,String key,int defValue){
        if (sharedPreferences==null){
            sharedPreferences=getPreferences(context);
        }
        return sharedPreferences.getInt(key,defValue);
    }

    public static String getString(Context context,String key,String defValue){
        if (sharedPreferences==null){
            sharedPreferences=getPreferences(context);
        }
        return sharedPreferences.getString(key,defValue);
    }

    /**
     * A null defValue is unboxed and throws NullPointerException.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue){
        if (sharedPreferences==null){
            sharedPreferences=getPreferences(context);
        }
        return sharedPreferences.getBoolean(key,defValue);
    }

    public static Long getLong(Context context,String key,Long defValue){
        if (sharedPreferences==null){
            sharedPreferences=getPreferences(context);
        }
        return sharedPreferences.getLong(key,defValue);
    }

    public static Float getFloat(Context context, String key, Float defValue){
        if (sharedPreferences==null){
            sharedPreferences=getPreferences(context);
        }
        return sharedPreferences.getFloat(key,defValue);
    }

    public static String getSpName() {
        return sp_name;
    }
}
