package site.sorghum.ddl.extra;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import site.sorghum.ddl.exception.DdlException;

public class ClassUtil {
    /**
     * The class's own fields, then each superclass's, up to Object.
     */
    public static List<Field> fetchAllFields(Class<?> tClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = tClass; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * The classes of a package and its sub-packages, from folders and jar files on the class
     * path, loaded (not initialized) through the given class loader.
     */
    public static Set<Class<?>> scanClasses(String basePackage, ClassLoader classLoader) {
        String path = basePackage.replace('.', '/');
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = classLoader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith(path + "/")) {
                            addClassName(names, entry.getName());
                        }
                    }
                } else if ("file".equals(url.getProtocol())) {
                    File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                    scanFolder(names, dir, path);
                }
            }
            Set<Class<?>> classes = new LinkedHashSet<>();
            for (String name : names) {
                classes.add(Class.forName(name, false, classLoader));
            }
            return classes;
        } catch (IOException | ClassNotFoundException e) {
            throw new DdlException(e);
        }
    }

    private static void scanFolder(Set<String> names, File dir, String path) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String child = path + "/" + file.getName();
            if (file.isDirectory()) {
                scanFolder(names, file, child);
            } else {
                addClassName(names, child);
            }
        }
    }

    private static void addClassName(Set<String> names, String resource) {
        if (resource.endsWith(".class")) {
            names.add(resource.substring(0, resource.length() - ".class".length()).replace('/', '.'));
        }
    }
}
