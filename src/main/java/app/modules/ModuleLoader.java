/*
 * Turns a class name into a GlideModule instance by reflection and reports every failure as an
 * unchecked exception. A missing class gives IllegalArgumentException. Each of the four reflective
 * construction failures goes through failInstantiation, which always throws. An instance that is
 * not a GlideModule gives a RuntimeException that names it.
 */
package app.modules;

import com.bumptech.glide.module.GlideModule;

import java.lang.reflect.InvocationTargetException;

/*
 * Loads a module class by its name and creates it through its no-argument constructor.
 */
@Deprecated
public final class ModuleLoader {

    public static GlideModule loadModule(String glideModuleClazzName) {
        Class<?> clazz;
        try {
            clazz = Class.forName(glideModuleClazzName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module = null;
        try {
            // getDeclaredConstructor also finds a non-public constructor, but newInstance still
            // throws IllegalAccessException if that constructor is not accessible.
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            failInstantiation(clazz, e);
        } catch (IllegalAccessException e) {
            failInstantiation(clazz, e);
        }  catch (NoSuchMethodException e) {
        failInstantiation(clazz, e);
    } catch (InvocationTargetException e) {
        failInstantiation(clazz, e);
    }

        // module is null here only if a catch had returned normally, which failInstantiation never
        // does, so in practice this check rejects classes of the wrong type.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (GlideModule) module;
    }

    /**
     * Declared void but never returns normally, so the catch blocks above depend on it to end
     * loadModule.
     */
    public static void failInstantiation(Class<?> clazz, Exception e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }
}
