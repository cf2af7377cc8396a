// Stand-in for the Kotlin runtime's class reference under another name (outside code that can't be
// had).
package kotlin.jvm.internal;

/** A reference to the class {@code a}. */
public class e_2 {
    public final Class<?> a;

    public e_2(Class<?> a) {
        this.a = a;
    }
}
