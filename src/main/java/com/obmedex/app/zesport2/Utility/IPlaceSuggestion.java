/*
 * Supplies a list of location suggestions whenever it is asked.
 */
package com.obmedex.app.zesport2.Utility;

import com.obmedex.app.zesport2.client.json.GoogleLocation;

import java.util.List;

public interface IPlaceSuggestion
{
    List<GoogleLocation> getSuggestion();

}
