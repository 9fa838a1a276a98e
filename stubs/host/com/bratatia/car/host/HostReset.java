package com.bratatia.car.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in, before each test: ARouter and EventBus keep their state in statics and Robolectric reuses one class
 * loader, so this resets what ARouter.init checks and the default bus (a device starts each process afresh); and the
 * display's frames follow the clock as on a device, so an endless animation (the swinging share
 * button, the wave) does not keep the main looper busy for ever.
 */
public class HostReset implements TestEnvironmentLifecyclePlugin {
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
            // the bus too: a delivery left queued when a test ends would hold its main poster for ever
            ReflectionHelpers.setStaticField(loader.loadClass("org.greenrobot.eventbus.EventBus"), "defaultInstance", null);
            ReflectionHelpers.callStaticMethod(loader.loadClass("org.robolectric.shadows.ShadowChoreographer"), "setPaused",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
