/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one React instance: its native modules, its current activity and its JavaScript
 * side. Here getJSModule gives an object that plays JavaScript: it records every call it receives
 * in {@link #getJSCalls()}, where an example or a test reads it.
 */
public class ReactContext extends ContextWrapper {

    /** One call that Java made on a JavaScript module. */
    public static class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return module + "." + method + java.util.Arrays.toString(args);
        }
    }

    /** What the contexts of one instance share. */
    static class Instance {
        final Map<Class<?>, NativeModule> modules = new LinkedHashMap<>();
        final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<>());
        WeakReference<Activity> currentActivity = new WeakReference<>(null);
    }

    final Instance instance;

    public ReactContext(Context base) {
        super(base);
        instance = new Instance();
    }

    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        instance = shared.instance;
    }

    public void initializeWithInstance(Collection<? extends NativeModule> modules) {
        for (NativeModule module : modules) {
            instance.modules.put(module.getClass(), module);
        }
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(instance.modules.values());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : instance.modules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object js = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return jsInterface.getSimpleName();
                        }
                    }
                    instance.jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                    return null;
                });
        return jsInterface.cast(js);
    }

    /** Every call made on the JavaScript side so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (instance.jsCalls) {
            return new ArrayList<>(instance.jsCalls);
        }
    }

    public Activity getCurrentActivity() {
        return instance.currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        instance.currentActivity = new WeakReference<>(activity);
    }
}
