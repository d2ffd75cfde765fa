package com.obmedex.app.zesport2.client.json;

/**
 * Reply of a sport upload. Its content is not read; any JSON object is accepted.
 */
public class SportSaveResponse {
}
