/*
 * Finds every class in this package whose file ends in Impl.class, builds it with its no-argument
 * constructor and reflectively calls each method of the interfaces it implements. Each call must
 * end in AlreadyReleased, which reflection hands back as the cause of an
 * InvocationTargetException. Three kinds of method are skipped: release, listener methods ending
 * in EventListener, and methods the class leaves to an interface default. Each wrapper is then
 * released once, and more than 500 methods must have been checked in total.
 */
package com.dallezo.mediaengine.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallezo.mediaengine.AlreadyReleased;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class ReleasedHandleTest {
    /**
     * Every engine method of every wrapper, called with a released handle (nativeThis == 0), throws
     * AlreadyReleased; a native call would throw UnsatisfiedLinkError here instead. Listener
     * registration is plain Java and release() of a released handle does nothing.
     */
    @Test
    public void releasedHandleThrowsAlreadyReleasedBeforeAnyNativeCall() throws Exception {
        // The folder is found from EventDispatchHelper's class file, so the test classes must be
        // plain files on disk: a class inside a jar gives a jar URI, which new File rejects.
        File dir = new File(EventDispatchHelper.class.getResource("EventDispatchHelper.class").toURI()).getParentFile();
        int checked = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("Impl.class")) continue;
            // The class name is the package name plus the file name without .class, so
            // FooImpl.class gives com.dallezo.mediaengine.impl.FooImpl.
            Class<?> impl = Class.forName(getClass().getPackage().getName() + "." + file.replace(".class", ""));
            Object wrapper = impl.getDeclaredConstructor().newInstance();
            for (Class<?> engineInterface : impl.getInterfaces()) {
                for (Method method : engineInterface.getMethods()) {
                    String name = method.getName();
                    if (name.equals("release") || name.endsWith("EventListener")
                            || impl.getMethod(name, method.getParameterTypes()).getDeclaringClass().isInterface()) continue;
                    try {
                        method.invoke(wrapper, defaultArguments(method));
                        // fail throws AssertionError, which the catch below does not take, so a
                        // method that returns normally fails the test.
                        fail(impl.getSimpleName() + "." + name + " returned");
                    } catch (InvocationTargetException e) {
                        // Any other cause, such as an UnsatisfiedLinkError from reaching native
                        // code, fails with the method name and that cause in the message.
                        assertTrue(impl.getSimpleName() + "." + name + ": " + e.getCause(), e.getCause() instanceof AlreadyReleased);
                    }
                    checked++;
                }
            }
            impl.getMethod("release").invoke(wrapper);
        }
        // This floor stops a scan that found few or no Impl classes from passing with nothing
        // checked.
        assertTrue(checked > 500);
    }

    /**
     * Boolean, byte and int parameters get false, (byte) 0 and 0, and every reference parameter
     * stays null, so (int, String, boolean) gives {0, null, false}. Any other primitive throws,
     * because invoke rejects a null for a primitive parameter.
     */
    private static Object[] defaultArguments(Method method) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == byte.class) args[i] = (byte) 0;
            else if (types[i] == int.class) args[i] = 0;
            else if (types[i].isPrimitive()) throw new IllegalArgumentException(method.toString());
        }
        return args;
    }
}
