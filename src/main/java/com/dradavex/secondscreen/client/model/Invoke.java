/*
 * Represents a remote method call: a method name, an optional reply method name and positional
 * arguments, with each argument wrapped in a Parameter on the wire. On receipt, invoke or
 * invokeCoerce resolves the target through RpcMethodCache by name and argument count and calls it
 * on the receiver by reflection. invokeCoerce first converts numeric arguments to the declared
 * primitive types. A missing method, an argument that can't be coerced, and the reflective
 * exceptions caught here are all logged rather than thrown.
 */
package com.dradavex.secondscreen.client.model;

import android.util.Log;

import com.dradavex.secondscreen.client.RpcTarget;
import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.RpcMethodCache;
import com.dradavex.secondscreen.client.io.Writer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Invoke implements Externalisable {
    private static final String TAG = "Invoke";
	private static final short CLASS_ID = 4;
    /**
     * Shared by every Invoke built with arguments, so ids rise from 1 across instances; the atomic
     * increment keeps them distinct across threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

	/**
	 * Stays 0 for an Invoke made with the default constructor until readExternal fills it.
	 */
	private int id;
    private String methodName;
    private String returnMethodName;
    private Object[] paramsList;

    public Invoke() {
        // default constructor.
    }

    /**
     * Keeps the given array without copying it; invokeCoerce later writes converted values back
     * into this same array.
     */
    public Invoke(String methodName, Object[] paramsList) {
        this.id = idCounter.getAndIncrement();
        this.methodName = methodName;
        this.paramsList = paramsList;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setReturnMethodName(String returnMethodName) {
        this.returnMethodName = returnMethodName;
    }

    public void invoke(RpcTarget receiver, RpcMethodCache mCache) {
        // If any of these is missing, the call does nothing.
        if (receiver != null && methodName != null && paramsList != null) {
            // Only the argument count picks among overloads. Argument types are not checked here,
            // so a type mismatch surfaces as the IllegalArgumentException logged below.
            RpcMethodCache.Entry method = mCache.getMethod(methodName, paramsList.length);
            if( method == null ) {
                Log.w(TAG, String.format("Could not find method '%s' with %d parameters on class %s", methodName, paramsList.length, receiver.getClass().getSimpleName()));
            } else {
                try {
                    method.method.invoke(receiver, paramsList);
                } catch (InvocationTargetException e) {
					Log.w(TAG, "Error invoking " + methodName, e);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Illegal argument invoking " + methodName, e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Illegal access invoking " + methodName, e);
                }
            }
        }
    }

    public void invokeCoerce(RpcTarget receiver, RpcMethodCache mCache) {
        if (receiver != null && methodName != null && paramsList != null) {
            RpcMethodCache.Entry method = mCache.getMethod(methodName, paramsList.length);

            if( method == null ) {
                Log.w(TAG, String.format("Could not find method '%s' with %d parameters on class %s", methodName, paramsList.length, receiver.getClass().getSimpleName()));
            } else {
                // types has the same length as paramsList because the entry was chosen by that
                // count, so types[i] is always in range.
                Class<?>[] types = method.parameterTypes;
                for (int i = 0; i < paramsList.length; i++) {
                    // Arguments are coerced in order, and the first failure aborts the call before
                    // anything is invoked. Arguments coerced before the failure stay replaced in
                    // paramsList.
                    Object newArg = coerceArgument(paramsList[i], types[i]);
                    if (newArg == null) {
                        Log.w(TAG, String.format("Could not invoke method '%s': argument %d could not be coerced from %s to %s", methodName, i + 1,
                                paramsList[i].getClass().getSimpleName(), types[i].getSimpleName()));
                        return;
                    }
                    paramsList[i] = newArg;
                }

                try {
                    method.method.invoke(receiver, paramsList);
                } catch (InvocationTargetException e) {
					Log.w(TAG, "Error invoking " + methodName, e);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Illegal argument invoking " + methodName, e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Illegal access invoking " + methodName, e);
				}
            }
        }
    }

    @Override
    public void readExternal(Reader reader) {
        // Field order must match writeExternal: id, method name, return name, argument count, then
        // one Parameter per argument.
        id = reader.readInt();
        methodName = reader.readUTF();
        returnMethodName = reader.readUTF();
        // An empty return name is stored as null, meaning there is no reply method.
        if ("".equals(returnMethodName))
            returnMethodName = null;
        int count = reader.readInt();
        List<Object> params = new ArrayList<Object>();
        for (int i = 0; i < count; ++i) {
            Parameter param = (Parameter) reader.readObject();
			// Only the unwrapped value is kept, so paramsList holds the values themselves, not
			// their Parameter wrappers.
			params.add(param.getValue());
        }
        paramsList = params.toArray();
	}

	@Override
	public void writeExternal(Writer writer) {
		writer.writeInt(id);
		writer.writeUTF(methodName);
		writer.writeUTF(returnMethodName);
        // A null or empty array is written as a count of 0 and therefore reads back as an empty
        // array.
        if( paramsList != null && paramsList.length > 0 ) {
            writer.writeInt(paramsList.length);
            // One Parameter wrapper is reused for every argument, with its value swapped before
            // each write.
            Parameter param = new Parameter();
            for( Object v : paramsList ) {
                param.setValue(v);
                writer.writeObject(param);
            }
        } else {
            writer.writeInt(0);
        }
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

	@Override
	public String toString() {
		return "Invoke [id=" + id + ", methodName=" + methodName
				+ ", returnMethodName=" + returnMethodName + ", paramsList="
                + Arrays.toString(paramsList) + "]";
	}

    /**
     * Returns arg if it already fits argClass, a converted Number if argClass is a numeric
     * primitive, and null otherwise. For example, a Double 2.7 for an int parameter becomes 2
     * through intValue(), a Long for a float parameter becomes a float, and a String for an int
     * parameter gives null.
     */
    private Object coerceArgument(Object arg, Class<?> argClass) {
        Object result = null;
        // getValueClass lets a boxed Integer match an int parameter. isInstance alone would miss
        // this, because a primitive class matches no object.
        if (getValueClass(arg) == argClass || argClass.isInstance(arg)) {
            result = arg;
        } else if (argClass.isPrimitive()) {
            if (arg instanceof Number) {
                Number n = (Number)arg;
                if (argClass == Integer.TYPE) {
                    result = n.intValue();
                } else if (argClass == Float.TYPE) {
                    result = n.floatValue();
                } else if (argClass == Double.TYPE) {
                    result = n.doubleValue();
                } else if (argClass == Short.TYPE) {
                    result = n.shortValue();
                } else if (argClass == Byte.TYPE) {
                    result = n.byteValue();
                } else if (argClass == Long.TYPE){
                    result = n.longValue();
                }
            }
        }
        return result;
    }

    /**
     * Maps Integer, Short, Float, Double and Boolean to their primitive classes. Other values,
     * such as Long or Byte, keep their own class and take the primitive numeric branch in
     * coerceArgument instead.
     */
    private Class<?> getValueClass(Object val) {
        if (val instanceof Integer)
            return Integer.TYPE;
        else if (val instanceof Short)
            return Short.TYPE;
        else if (val instanceof Float)
            return Float.TYPE;
        else if (val instanceof Double)
            return Double.TYPE;
        else if (val instanceof Boolean)
            return Boolean.TYPE;
        else return val.getClass();
    }
}
