/*
 * Copies object state to and from a name-keyed HashMap by reflection, and reads or writes single
 * properties through getters and setters named after a field. toMap and fromMap walk the runtime
 * class and then each superclass up to Object, and they access fields directly, including private
 * and static ones. getFieldValue and setFieldValue look only at fields declared in the runtime
 * class itself and go through the public accessors. Every method logs exceptions and skips the
 * failing field instead of throwing.
 */
package com.fenlario.common.utils.reflect;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

/**
 * 反射相关的工具类
 */
public class ReflectUtils {

    public static HashMap<String,Object> toMap(Object object) {

        HashMap<String,Object> retMap = new HashMap<String,Object>();

        Class<?> clazz = object.getClass();
        do {
            Field[] fields = clazz.getDeclaredFields();
            for(Field field : fields) {
                String name = field.getName();
                if(!field.isAccessible())
                    field.setAccessible(true);
                if(field.isAccessible()) {
                    try {
                        // Superclasses are visited after the subclass, so if both declare a field
                        // with the same name, the superclass value overwrites the subclass entry.
                        retMap.put(name, field.get(object));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        retMap.put(
                                name,
                                clazz.getMethod(
                                        "get"+name.substring(0,1).toUpperCase(Locale.getDefault())+name.substring(1)
                                ).invoke(object));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Walking upward collects inherited fields; the loop ends on reaching
            // java.lang.Object, whose fields are never included.
            clazz = clazz.getSuperclass();

        } while (!clazz.getName().equalsIgnoreCase("java.lang.Object"));

        return retMap;
    }

    public static void fromMap(HashMap<String,Object> map, Object object) {
        Class<?> clazz = object.getClass();
        do {
            Field[] fields = clazz.getDeclaredFields();
            for(Field field : fields) {
                String name = field.getName();
                Object value = map.get(name);
                // Absent keys and null values are both skipped, so this method can never set a
                // field to null.
                if(null == value)
                    continue;
                if(!field.isAccessible())
                    field.setAccessible(true);
                if(field.isAccessible()) {
                    try {
                        // A value whose type cannot be assigned to the field makes set throw; that
                        // field is logged and left unchanged.
                        field.set(object, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        clazz.getMethod(
                                "set"+name.substring(0,1).toUpperCase(Locale.getDefault())+name.substring(1),
                                field.getType()
                        ).invoke(object,value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            clazz = clazz.getSuperclass();

        } while (!clazz.getName().equalsIgnoreCase("java.lang.Object"));
    }

    public static <T> T getFieldValue(Object object, String fieldName, Class<T> clazz) {
        T value = null;
        Class<?> temp = object.getClass();
        try{
            // getDeclaredField searches only the runtime class, so a field inherited from a
            // superclass throws NoSuchFieldException and the method returns null.
            Field field = temp.getDeclaredField(fieldName);
            if(field!=null){
                if (!field.isAccessible())
                    field.setAccessible(true);
                // The value comes from the public getter, not the field; for the field title, the
                // method invoked is getTitle.
                Object invokeValue = temp.getMethod("get" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1)).invoke(object);
                // A null result, or one that is not an instance of clazz, leaves the return value
                // null.
                if(invokeValue!=null && clazz.isInstance(invokeValue))
                    value = (T) invokeValue;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public static void  setFieldValue(Object object, String fieldName,Object value) {
        Class<?> temp = object.getClass();
        try{
            Field field = temp.getDeclaredField(fieldName);
            if(field!=null) {
                if (!field.isAccessible())
                    field.setAccessible(true);
                // getMethod needs a public setter whose parameter type is exactly the field's
                // declared type; a setter declared with any other parameter type is not found, and
                // the failure is only logged.
                temp.getMethod(
                        "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1),
                        field.getType()
                ).invoke(object,value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
