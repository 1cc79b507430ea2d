/*
 * Indexes the @RpcMethod-annotated methods declared on a target class by name, so an incoming call
 * can be resolved by its name and argument count. The constructor scans the class once with
 * reflection and fails if it finds none; getMethod then only reads the map.
 */
package com.dradavex.secondscreen.client.io;

import com.dradavex.secondscreen.client.RpcMethod;
import com.dradavex.secondscreen.client.RpcTarget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcMethodCache {

    /**
     * Holds a method together with its parameter types, fetched once so that lookups and argument
     * coercion don't call reflection again.
     */
    public static class Entry {
        public final Method method;
        public final Class<?>[] parameterTypes;

        public Entry(Method m) {
            method = m;
            parameterTypes = method.getParameterTypes();
        }
    }

    private final Map<String, List<Entry>> mCache = new HashMap<String, List<Entry>>();

    public RpcMethodCache(Class<? extends RpcTarget> targetClazz) {
        // getDeclaredMethods covers only methods declared on this class itself, not inherited
        // ones.
        Method[] methods = targetClazz.getDeclaredMethods();
        for(Method m : methods) {
            if (m.isAnnotationPresent(RpcMethod.class)) {
                String name = m.getName();
                // Overloads share one list per name.
                List<Entry> list = mCache.get(name);
                if (list == null) {
                    list = new ArrayList<Entry>(1);
                    mCache.put(name, list);
                }
                list.add(new Entry(m));
            }
        }
        if (mCache.isEmpty()) {
            throw new IllegalArgumentException("No Rpc methods found on " + targetClazz.getName() + ", make sure methods are public and have the @RpcMethod Annotation.");
        }
    }

    /**
     * Returns the first entry under the name whose parameter count matches, or null. Two overloads
     * with the same count can't be told apart, and the earlier one in the list wins.
     */
    public Entry getMethod(String name, int paramCount) {
        List<Entry> list = mCache.get(name);
        if (list != null) {
            for (Entry ent : list) {
                if (ent.parameterTypes.length == paramCount)
                    return ent;
            }
        }
        return null;
    }
}
