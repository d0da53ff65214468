package injection;

import com.ixvoza.easyrider.activities.GlobalVariables;

abstract public class AppInjector {
    /**
     * Called first in GlobalVariables.onCreate. Nothing is injected: no caller expects a result.
     */
    public static void inject(GlobalVariables application) {
    }
}
