/*
 * Probes the runtime for the Android main looper and for AndroidComponentsImpl, and builds that
 * implementation reflectively. Each failure becomes false or null rather than an exception.
 */
package garraren;

import java.lang.reflect.InvocationTargetException;

import garraren.AndroidComponentsImpl;

public class AndroidComponentsLoader {

    public static boolean isImplAvailable() {
        try {
            // Keeps the catch clause valid for the compiler.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading the static field d forces AndroidComponentsImpl to load.
            int majorVersion = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static AndroidComponents createImpl() {
        try {
            int majorVersion = AndroidComponentsImpl.d;
            // Uses the public no-argument constructor. Any Throwable, including linkage errors,
            // yields null.
            return (AndroidComponents) AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean hasMainLooper() {
        try {
            // The class is looked up by name, so a runtime without it gives false instead of
            // failing. A null main looper also counts as absent.
            Class<?> looperClass = Class.forName("android.os.Looper");
            Object mainLooper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
