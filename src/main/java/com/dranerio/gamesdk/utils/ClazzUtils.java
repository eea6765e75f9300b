package com.dranerio.gamesdk.utils;

import android.os.Build;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClazzUtils {

    /**
     * 通过 getGenericSuperclass 分析对象父类的泛型参数，返回最后一个为类的泛型参数。
     */
    public static Class getClazz(Object obj) {
        // Stays null when the direct superclass is not parameterized, has no class argument, or when
        // any step throws.
        Class clazz = null;
        try {
            // 获取实例化对象的类类型
             Class<?> targetClz = obj.getClass();
            // 获取继承的父类
            Type parentClz = targetClz.getGenericSuperclass();
            if(parentClz instanceof ParameterizedType){
                Type[] types = ((ParameterizedType) parentClz).getActualTypeArguments();
                for (Type type : types) {
                    // Type.getTypeName() exists only from API 28, so the name is printed only
                    // there.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        System.out.println("泛型参数类型: " + type.getTypeName());
                    }
                    // Each argument that is a class overwrites clazz, so the last one is kept.
                    if(type instanceof Class){
                        clazz = (Class) type;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
