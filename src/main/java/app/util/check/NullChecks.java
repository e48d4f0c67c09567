/*
 * Builds and throws the exceptions used for null checks, passing each through trimStackTrace so
 * every frame up to the outermost NullChecks frame is dropped and the trace starts at the calling
 * code. areEqual is the null-tolerant equality test that Pair relies on.
 */
package app.util.check;

import kotlin.KotlinNullPointerException;
import app.util.text.TextHelper;

import java.util.Arrays;

public class NullChecks {

    // Cuts the stack trace after the last frame that belongs to this class.
    public static <T extends Throwable> T trimStackTrace(T e) {
        String thisClassName = NullChecks.class.getName();
        StackTraceElement[] trace = e.getStackTrace();
        // Stays -1 when no frame matches, so copyOfRange starts at 0 and the whole trace is kept.
        int trimAt = -1;
        int len = trace.length;
        for (int i = 0; i < len; i++) {
            if (thisClassName.equals(trace[i].getClassName())) {
                trimAt = i;
            }
        }
        e.setStackTrace(Arrays.copyOfRange(trace, trimAt + 1, len));
        return e;
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, null against non-null is not, and otherwise first.equals decides.
        return (first == null ? second == null : first.equals(second));
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            // A message of "name" produces "name must not be null".
            throw trimStackTrace((IllegalStateException)(new IllegalStateException(TextHelper.concat(message, " must not be null"))));
        }
    }

    public static void throwNpe() {
        throw trimStackTrace((KotlinNullPointerException)(new KotlinNullPointerException()));
    }

    public static void throwParameterIsNull(String parameterName) {

        // With getStackTrace at index 0 and this method at 1, index 3 names the frame two calls
        // above this method.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        throw trimStackTrace((IllegalArgumentException)(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName)));
    }
}
