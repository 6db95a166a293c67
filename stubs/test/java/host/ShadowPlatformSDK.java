/*
 * Stand-in for the game's native side (the host, not rebuilt here): a Robolectric shadow of
 * PlatformSDK's native callbacks that records each one in order (name, code, data) for the
 * caller to read.
 */
package host;

import com.melsatia.PlatformSDK;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformSDK.class)
public class ShadowPlatformSDK {
    private static final List<Callback> callbacks = new ArrayList<>();

    /** One callback the game received. */
    public static final class Callback {
        public final String name;
        public final int code;
        public final String data;

        Callback(String name, int code, String data) {
            this.name = name;
            this.code = code;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + "(" + code + (data == null ? "" : ", " + data) + ")";
        }
    }

    /** The callbacks so far, in order. */
    public static List<Callback> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    /** Forgets the callbacks: the game's native side starts afresh with each start of the app. */
    public static void reset() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    private static void record(String name, int code, String data) {
        synchronized (callbacks) {
            callbacks.add(new Callback(name, code, data));
        }
    }

    @Implementation
    protected static void onSignInResult(int code, String ext) {
        record("onSignInResult", code, ext);
    }

    @Implementation
    protected static void onSignOutResult(int code) {
        record("onSignOutResult", code, null);
    }

    @Implementation
    protected static void onPayResult(int code, String orderId) {
        record("onPayResult", code, orderId);
    }

    @Implementation
    protected static void onCertificationResult(int code) {
        record("onCertificationResult", code, null);
    }

    @Implementation
    protected static void onExitResult() {
        // The callback itself carries no code, so this record stores 0 in the code field.
        record("onExitResult", 0, null);
    }
}
