/*
 * An empty marker interface that every protocol interface in this package extends as a shared
 * type.
 */
package com.ralledex.wearable.universal;

public interface IWearableProtocol {
}
