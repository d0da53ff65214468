package wrapper;

import android.content.Context;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

abstract public class ContextWrappers {
    /**
     * Wraps the base context so ViewPump (and the Calligraphy font interceptor) sees inflation.
     */
    public static Context wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
