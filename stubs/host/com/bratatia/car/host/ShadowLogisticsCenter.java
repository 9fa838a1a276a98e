/*
 * Replaces LogisticsCenter.loadRouterMap, which in ARouter is empty unless its Gradle plugin fills
 * it, with a scan of the test class path's folders and jars, passing each ARouter$$Root,
 * $$Providers or $$Interceptors class name it finds to register.
 */
package com.bratatia.car.host;

import com.alibaba.android.arouter.core.LogisticsCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;

/**
 * Host stand-in for ARouter's Gradle register plugin: a device build gets its route tables injected
 * into LogisticsCenter.loadRouterMap; this host has no dex files to scan, so this Robolectric shadow
 * registers every ARouter$$Root / $$Providers / $$Interceptors class found on the class path.
 */
@Implements(value = LogisticsCenter.class, isInAndroidSdk = false)
public class ShadowLogisticsCenter {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";
    private static List<String> tables;

    @Implementation
    protected static void loadRouterMap() {
        for (String name : tables()) {
            ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                    ReflectionHelpers.ClassParameter.from(String.class, name));
        }
    }

    private static synchronized List<String> tables() {
        if (tables != null) return tables;
        tables = new ArrayList<>();
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : path.split(File.pathSeparator)) {
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    String[] names = new File(file, ROUTES).list();
                    if (names != null) for (String n : names) add(ROUTES + n);
                } else if (file.isFile() && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(file)) {
                        for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(ROUTES)) add(n);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return tables;
    }

    private static void add(String entry) {
        String name = entry.substring(ROUTES.length()).replace(".class", "");
        if (name.startsWith("ARouter$$Root") || name.startsWith("ARouter$$Providers")
                || name.startsWith("ARouter$$Interceptors")) {
            tables.add(ROUTES.replace('/', '.') + name);
        }
    }
}
