package com.bratatia.car.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: ARouter keeps its state in statics and Robolectric reuses one class loader, so
 * before each test this resets what ARouter.init checks (a device starts each process afresh).
 */
public class ARouterReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> aRouter = loader.loadClass("com.alibaba.android.arouter.launcher.ARouter");
            Class<?> inner = loader.loadClass("com.alibaba.android.arouter.launcher._ARouter");
            ReflectionHelpers.setStaticField(aRouter, "hasInit", false);
            ReflectionHelpers.setStaticField(inner, "hasInit", false);
            ReflectionHelpers.setStaticField(inner, "mContext", null);
            ReflectionHelpers.setStaticField(inner, "interceptorService", null);
            ReflectionHelpers.callStaticMethod(loader.loadClass("com.alibaba.android.arouter.core.Warehouse"), "clear");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
