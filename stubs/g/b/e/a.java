package g.b.e;

/**
 * STAND-IN for the obfuscated RxJava CompositeDisposable (g.b.e.a) that the list and banner screens
 * hold. Nothing is ever added to it (the banner is off), so dispose() only marks it disposed.
 */
public class a {
    public volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
