/* Stand-in for the Crashlytics kit (not served by any registry here): the crash-report service is
 * not rebuilt; this kit records nothing and sends nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
