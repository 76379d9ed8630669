/*
 * Turns type-name strings and string arguments into the Class[] and Object[] pairs used to look up
 * and invoke methods by reflection. Both methods recognise int, float, double and boolean in
 * either primitive or boxed spelling, and map every other name to String. getMethodClass yields
 * primitive classes, while getMethodObject yields boxed values, which reflective invocation
 * unboxes.
 */
package net.quatenex.zerobook.common.util;

import android.annotation.SuppressLint;

/**
 * 通过java的反射机制来实现将string转换为java中各个类型，这样方便javascript调用java方法，以及参数传递
 * 
 */
public class ReflectUtil {

    /**
     * For example, {"Integer", "Date"} gives {int.class, String.class}.
     */
    public static Class[] getMethodClass(String[] typeName) {
        Class[] types = new Class[typeName.length];
        for (int i = 0; i < types.length; i++) {
            if (!typeName[i].trim().equals("") || typeName[i] != null) {
                if (typeName[i].equals("int") || typeName[i].equals("Integer")) {
                    types[i] = int.class;
                } else if (typeName[i].equals("float") || typeName[i].equals("Float")) {
                    types[i] = float.class;
                } else if (typeName[i].equals("double") || typeName[i].equals("Double")) {
                    types[i] = double.class;
                } else if (typeName[i].equals("boolean") || typeName[i].equals("Boolean")) {
                    types[i] = boolean.class;
                } else {
                    types[i] = String.class;
                }
            }
        }
        return types;
    }

    @SuppressLint("UseValueOf")
    public static Object[] getMethodObject(String[] typeName, String[] param) {
        // The loop runs over param's positions and indexes typeName with them, so typeName must be
        // at least as long as param.
        Object[] types = new Object[param.length];
        for (int i = 0; i < types.length; i++) {
            // Null or blank parameters pass through unconverted. Non-blank values are parsed, so
            // "abc" for an int throws NumberFormatException, and any boolean text other than
            // "true" (ignoring case) becomes false.
            if (param[i] != null && !param[i].trim().equals("")) {
                if (typeName[i].equals("int") || typeName[i].equals("Integer")) {
                    types[i] = new Integer(param[i]);
                } else if (typeName[i].equals("float") || typeName[i].equals("Float")) {
                    types[i] = new Float(param[i]);
                } else if (typeName[i].equals("double") || typeName[i].equals("Double")) {
                    types[i] = new Double(param[i]);
                } else if (typeName[i].equals("boolean") || typeName[i].equals("Boolean")) {
                    types[i] = new Boolean(param[i]);
                } else {
                    types[i] = param[i];
                }
            } else {
                types[i] = param[i];
            }
        }
        return types;
    }
}
