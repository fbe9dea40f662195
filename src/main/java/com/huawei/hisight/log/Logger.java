/*
 * Error, warn, info and debug each write a message to the Android log. While recording is on, they
 * also pass it to LogRecorder with any exception message appended. Recording stays off until
 * setRecordEnabled turns it on. Performance output depends on a system property read once, by
 * reflection, when the class loads. v writes only while verboseEnabled is set, and infoIfEnabled
 * writes only to the Android log, so neither reaches the recorder.
 */
package com.huawei.hisight.log;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Logger {
    /**
     * 开发人员可以通过执行adb命令来控制performance日志，例如：
     * adb shell setprop debug.hisight.performance true/false
     */
    private static final boolean performanceEnabled =
        Logger.getBooleanProperty("debug.hisight.performance", false);

    // 目前一定为false
    private static boolean verboseEnabled = false;

    /**
     * Checked by every level method and changed only through setRecordEnabled.
     */
    private static boolean recordEnabled = false;

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Caches the reflected SystemProperties.getBoolean. performanceEnabled is initialized before
     * this field, so this null initializer discards the method found for it and the next call
     * looks it up again.
     */
    private static volatile Method getBooleanMethod = null;

    private static boolean forceInfo = false;

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    /**
     * The tag is prefixed with "" so a null tag prints as "null". The exception message is
     * appended with no separator: "open failed" and "EACCES" give "open failedEACCES". Warn, info
     * and debug follow the same pattern.
     */
    public static void error(String tag, String message, Throwable exception) {
        Log.e("" + tag,  message, exception);
        if (exception != null) {
            message = message + exception.getMessage();
        }
        if (recordEnabled) {
            LogRecorder.record("E", tag, message);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable exception) {
        Log.w("" + tag, message, exception);
        if (exception != null) {
            message = message + exception.getMessage();
        }
        if (recordEnabled) {
            LogRecorder.record("W", tag, message);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable exception) {
        Log.i("" + tag, message, exception);
        if (exception != null) {
            message = message + exception.getMessage();
        }
        if (recordEnabled) {
            LogRecorder.record("I", tag, message);
        }
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable exception) {
        Log.d("" + tag, message, exception);
        if (exception != null) {
            message = message + exception.getMessage();
        }
        if (recordEnabled) {
            LogRecorder.record("D", tag, message);
        }
    }

    /**
     * The short aliases e, i and d route to the matching long form, so their output is recorded
     * too.
     */
    public static void e(String tag, String message) {
        error(tag, message, null);
    }

    public static void i(String tag, String message) {
        info(tag, message, null);
    }

    public static void d(String tag, String message) {
        debug(tag, message, null);
    }

    /**
     * Verbose output, written only while verboseEnabled is set (currently never) and not recorded.
     */
    public static void v(String tag, String message) {
        if (verboseEnabled) {
            Log.v("" + tag, message);
        }
    }

    /**
     * Returns defValue whenever the lookup or the call fails with one of the caught errors,
     * logging the cause through error.
     */
    public static boolean getBooleanProperty(String key, boolean defValue) {
        // get property by java reflect
        try {
            if (getBooleanMethod == null) {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                getBooleanMethod = systemProperties.getMethod("getBoolean", String.class, boolean.class);
            }
            return (Boolean) getBooleanMethod.invoke(null, key, defValue);
        } catch (IllegalArgumentException iae) {
            error("", "ERROR : getProperty IllegalArgumentException : " + iae.toString());
        } catch (InvocationTargetException ite) {
            error("", "ERROR : getProperty InvocationTargetException : " + ite.toString());
        } catch (ClassNotFoundException cnfe) {
            error("", "ERROR : getProperty ClassNotFoundException : " + cnfe.toString());
        } catch (NoSuchMethodException nsme) {
            error("", "ERROR : getProperty NoSuchMethodException : " + nsme.toString());
        } catch (IllegalAccessException iae) {
            error("", "ERROR : getProperty IllegalAccessException : " + iae.toString());
        } catch (SecurityException errore) {
            error("", "ERROR : getProperty SecurityException : " + errore.toString());
        } catch (ExceptionInInitializerError e) {
            error("", "ERROR : getProperty ExceptionInInitializerError : " + e.toString());
        }
        return defValue;
    }

    /**
     * Always returns true. The flag is set before the info line, so enabling records that line and
     * disabling does not.
     */
    public static boolean setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        Logger.info("HiSight-HwLog", "record log, flag is " + enabled);
        return true;
    }

    /**
     * Goes through debug, so the line is also recorded while recording is on.
     */
    public static void debugIfPerformance(String tag, String message) {
        if (performanceEnabled) {
            Logger.debug(tag, message);
        }
    }

    public static void infoIfEnabled(String tag, String message) {
        // Writes straight to the Android log, so this output is never recorded.
        if (performanceEnabled || forceInfo) {
            Log.i("" + tag, message);
        }
    }
}
