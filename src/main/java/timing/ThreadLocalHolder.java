/*
 * Creates four ThreadLocal slots once at class load; isEnabled always returns ENABLED, which is
 * the constant false.
 */
package timing;

public abstract class ThreadLocalHolder {
    private static final boolean ENABLED = false;
    private static final ThreadLocal[] threadLocals = new ThreadLocal[4];

    static {
        for (int i = 0; i < 4; i++) {
            threadLocals[i] = new ThreadLocal();
        }
    }

    public static final boolean isEnabled() {
        return ENABLED;
    }
}
