/*
 * Stands in for Fabric (io.fabric.sdk.android): a service kit that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
