/*
 * Numbers four resource statuses 0 to 3. fromValue scans the constants and falls back to
 * RESOUCE_SUCCESS for any unmatched value, so an out-of-range byte decodes as success.
 */
package com.ralledex.ble.zesport.payload;

public enum ResourceAction {
	RESOUCE_SUCCESS(0),
	RESOUCE_FAIL(1),
	PARES_SUCCESS(2),
	PARES_FAIL(3),;

	private int value;

	ResourceAction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ResourceAction fromValue(int value) {
		for (ResourceAction val : ResourceAction.values())
			if (val.value == value)
				return val;
		return RESOUCE_SUCCESS;
	}
}
