/*
 * Resolves resource ids by name and type through getIdentifier in the app's own package, so SDK
 * layouts, view ids and drawables merged into the app are found at run time; an unknown name gives
 * 0.
 */
package sdk.base.util.common;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package.
 */
public class ResourceHelper {

    private static int lookUp(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return lookUp(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return lookUp(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return lookUp(context, name, "layout");
    }
}
