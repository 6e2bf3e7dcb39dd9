// Stand-in for the JNI wrapper layer (com.dallezo.mediaengine.impl.*Impl) of the native media engine:
// shows a plain Java object of this package as an engine interface and delivers its events.
package com.dallezo.mediaengine.standin;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.EventListener;
import com.dallezo.mediaengine.impl.EventDispatchHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Consumer;

/**
 * An interface method runs the target's method of the same name and parameter types; one the
 * target lacks is used by no caller and throws UnsupportedOperationException. As with the Impl
 * wrappers, release() frees the object (again: nothing happens) and any later call throws
 * AlreadyReleased.
 */
final class Standin implements InvocationHandler {
    private final Object target;
    private volatile boolean released;

    private Standin(Object target) {
        this.target = target;
    }

    static <T> T of(Class<T> type, Object target) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Standin(target)));
    }

    /** The object behind a stand-in interface. */
    static Object target(Object proxy) {
        return ((Standin) Proxy.getInvocationHandler(proxy)).target;
    }

    /** Hands each listener its event on the listener's thread, as the Impls' fire methods do. */
    static <L extends EventListener> void fire(List<L> listeners, Consumer<L> event) {
        for (final L listener : listeners) {
            EventDispatchHelper.dispatchCallback(listener, () -> event.accept(listener));
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return target.toString();
        }
        if (name.equals("release") && method.getParameterCount() == 0) {
            released = true;
            return null;
        }
        if (released) throw new AlreadyReleased();
        Method m;
        try {
            m = target.getClass().getDeclaredMethod(name, method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            throw new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + name);
        }
        m.setAccessible(true);
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
