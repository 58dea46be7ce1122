/* Stand-in for the Fabric SDK (not served by any registry here): the crash-report service is not
 * rebuilt, so with() only returns an object; it records nothing and sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * The kits are ignored here, while the SDK's with() initialises them.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
