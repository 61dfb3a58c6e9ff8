// Stand-in for Fabric (io.fabric.sdk.android, not served here): holds the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), kits);
        return singleton;
    }
}
