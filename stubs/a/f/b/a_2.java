// Stand-in for androidx.core.content.ContextCompat (AndroidX core library, obfuscated a_2): the app
// only reads its lock object (sLock), left over from inlined getColor calls.
package a.f.b;

public class a_2 {
    public static final Object a = new Object();
}
