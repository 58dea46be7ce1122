/* Stand-in for the Fabric SDK (not served by any registry here): the base type of the kits passed
 * to Fabric.with. It does nothing. */
package io.fabric.sdk.android;

/**
 * This stub has no abstract members, unlike the SDK's Kit.
 */
public abstract class Kit {
}
