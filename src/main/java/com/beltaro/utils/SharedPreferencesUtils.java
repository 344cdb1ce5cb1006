/*
 * Reads and writes one named preferences file, which is opened again by name on every call.
 * getValue and setValue pick the typed accessor for Integer, String, Boolean, Long or Float by
 * asking sampleOf for an instance of the given class and testing it with instanceof; other classes
 * end in a logged error. setObject and getObject store an object as Base64 text of its Java
 * serialization under a string key.
 */
package com.beltaro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 保存各种基本数据类型的工具类 使用示例： SharedPreferencesUtils utils = new SharedPreferencesUtils(this, "MYPreference");
 * utils.setValue("int",4,Integer.class); Integer aa = utils.getValue("int", Integer.class);
 */
public class SharedPreferencesUtils {
    /**
     * getValue and the public setValue throw a RuntimeException when this is null; the other
     * public methods use it directly.
     */
    private Context mContext;
    private String mName;

    public SharedPreferencesUtils(Context context, String name) {
        mContext = context;
        mName = name;
    }

    /**
     * A missing key gives the accessor's default: 0, "", false, 0L or 0f.
     */
    public <T> T getValue(String key, Class<T> clazz) {
        if (mContext == null) {
            throw new RuntimeException("请先调用带有context，name参数的构造！");
        }
        SharedPreferences sp = mContext.getSharedPreferences(mName,
                Context.MODE_PRIVATE);
        return getValue(key, clazz, sp);
    }

    /**
     * Writes with commit, so the value is on disk when the method returns. A non-Serializable
     * object makes writeObject throw NotSerializableException, an IOException, so it is printed
     * and nothing is stored.
     */
    public void setObject(String key, Object object) {
        SharedPreferences sp = mContext.getSharedPreferences(mName,
                Context.MODE_PRIVATE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Base64.DEFAULT wraps lines; getObject decodes with the same flag, which accepts
            // them.
            String objectVal = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the key is absent or the bytes cannot be read back. The cast is unchecked,
     * so a stored object of another class shows up as a ClassCastException where the caller
     * assigns the result.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        SharedPreferences sp = mContext.getSharedPreferences(mName,
                Context.MODE_PRIVATE);
        T object = null;
        if (sp.contains(key)) {
            // The key must hold a string such as setObject writes; a value of another type under
            // this key makes getString throw.
            String objectVal = sp.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                @SuppressWarnings("unchecked")
                T t = (T) ois.readObject();
                object = t;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(String key, Class<T> clazz, SharedPreferences sp) {
        try {
            // For String, sampleOf returns a new empty String, which passes the instanceof String
            // test. A class with no no-arg constructor, such as Double, makes newInstance throw
            // InstantiationException, which is logged before null is returned.
            Object t = sampleOf(clazz);
            if (t instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, 0));
            } else if (t instanceof String) {
                return (T) sp.getString(key, "");
            } else if (t instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, false));
            } else if (t instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, 0));
            } else if (t instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, 0));
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        }
        // Reached only when no branch matched or sampleOf threw, so the result is null rather than
        // a default.
        Log.e("system", "无法找到" + key + "对应的值");

        return null;
    }

    /**
     * object must have the runtime type that clazz names. A mismatch throws ClassCastException at
     * the cast, and null for a numeric or Boolean type throws NullPointerException on unboxing;
     * neither is caught. An unsupported clazz writes nothing.
     */
    public <T> void setValue(String key, Object object, Class<T> clazz) {
        if (mContext == null)
            throw new RuntimeException("请先初始化");
        SharedPreferences sp = mContext.getSharedPreferences(mName,
                Context.MODE_PRIVATE);

        setValue(key, object, clazz, sp);

    }

    private <T> void setValue(String key, Object object, Class<T> clazz,
                              SharedPreferences sp) {
        try {
            Object t = sampleOf(clazz);
            if (t instanceof Integer) {
                int value = (Integer) object;
                SharedPreferences.Editor et = sp.edit();
                et.putInt(key, value);
                et.commit();
            } else if (t instanceof Boolean) {
                boolean value = (Boolean) object;
                SharedPreferences.Editor et = sp.edit();
                et.putBoolean(key, value);
                et.commit();
            } else if (t instanceof String) {
                String value = (String) object;
                SharedPreferences.Editor et = sp.edit();
                et.putString(key, value);
                et.commit();
            } else if (t instanceof Float) {
                Float value = (Float) object;
                SharedPreferences.Editor et = sp.edit();
                et.putFloat(key, value);
                et.commit();
            } else if (t instanceof Long) {
                Long value = (Long) object;
                SharedPreferences.Editor et = sp.edit();
                et.putLong(key, value);
                et.commit();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        }
    }

    /**
     * Uses apply, so the removal reaches disk in the background, unlike the commit calls above.
     */
    public void deleteKey(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(mName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.remove(key);
        et.apply();
    }

    /**
     * 清空所有的登陆信息
     */
    public void clearLoginInfo() {
        // login_type is overwritten with the string "0" rather than removed, so later reads give
        // "0", not the empty default.
        setValue("login_type", "0", String.class);
        deleteKey("user_info");
        deleteKey("location_info_entity");
        deleteKey("system_notice");
    }

    /**
     * Returns an instance of clazz used only for the type checks above.
     */
    private static Object sampleOf(Class<?> clazz) throws InstantiationException, IllegalAccessException {
        if (clazz == Integer.class) return Integer.valueOf(0);
        if (clazz == Boolean.class) return Boolean.FALSE;
        if (clazz == Long.class) return Long.valueOf(0L);
        if (clazz == Float.class) return Float.valueOf(0f);
        return clazz.newInstance();
    }
}
