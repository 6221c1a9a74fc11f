/*
 * Reflection helpers for the sync. One lists a class's fields along its hierarchy. The other finds
 * a package's classes on the class path, in directories or jars, by turning resource paths into
 * class names and loading them without running static initializers. Any IO, URI or loading failure
 * becomes a DdlException.
 */
package site.sorghum.ddl.extra;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import site.sorghum.ddl.exception.DdlException;

public class ClassUtil {
    /**
     * The class's own fields, then each superclass's, up to Object.
     */
    public static List<Field> fetchAllFields(Class<?> tClass) {
        List<Field> fields = new ArrayList<>();
        // The loop stops before Object. For an interface getSuperclass returns null, which also
        // ends it.
        for (Class<?> c = tClass; c != null && c != Object.class; c = c.getSuperclass()) {
            // getDeclaredFields returns fields of every access level but not inherited ones, which
            // is why the loop walks upward.
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * The classes of a package and its sub-packages, from folders and jars, loaded (not
     * initialized) through the class loader.
     */
    public static Set<Class<?>> scanClasses(String basePackage, ClassLoader classLoader) {
        // For example, com.demo.entity becomes com/demo/entity, the form resource names use.
        String path = basePackage.replace('.', '/');
        // Insertion-ordered, and a class reached through two roots is kept only once.
        Set<Class<?>> classes = new LinkedHashSet<>();
        try {
            // Every class-path root that holds the package yields its own URL.
            for (URL url : Collections.list(classLoader.getResources(path))) {
                List<String> resources = new ArrayList<>();
                if ("jar".equals(url.getProtocol())) {
                    // A jar URL lists every entry of the whole jar; the prefix check below keeps
                    // only those under the package.
                    for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                        resources.add(entry.getName());
                    }
                } else if ("file".equals(url.getProtocol())) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        // Paths are rebuilt relative to the package root with forward slashes so
                        // they match jar entry names. The root itself gives path/ and is dropped
                        // below.
                        files.forEach(it -> resources.add(path + "/" + root.relativize(it).toString().replace(File.separatorChar, '/')));
                    }
                }
                for (String resource : resources) {
                    // Sub-packages pass this check too. Nested classes such as A$B.class are kept
                    // and left for the caller to filter.
                    if (resource.startsWith(path + "/") && resource.endsWith(".class")) {
                        String name = resource.substring(0, resource.length() - ".class".length()).replace('/', '.');
                        // Passing false for initialize loads the class without running its static
                        // initializers.
                        classes.add(Class.forName(name, false, classLoader));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new DdlException(e);
        }
        return classes;
    }
}
