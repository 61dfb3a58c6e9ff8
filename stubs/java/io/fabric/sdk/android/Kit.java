// Stand-in for Fabric (io.fabric.sdk.android, not served here): a kit Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
