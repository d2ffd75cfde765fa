/*
 * Picks a place-suggestion source from the stored constructor arguments: createSuggestion returns
 * a BaiduPlaceSuggestion built from the input alone when isChina is true, and otherwise a
 * GooglePlaceSuggestion given current, input and the session token. Each call builds a new object.
 */
package com.obmedex.app.zesport2.Utility;

public class PlaceSuggestionFactory
{
    private String input;
    private String current;
    private String sessiontoken;
    private boolean isChina;
    public PlaceSuggestionFactory(String input,String current,String sessiontoken,boolean isChina)
    {
        this.isChina = isChina;
        this.input = input;
        this.current = current;
        this.sessiontoken = sessiontoken;
    }
    public IPlaceSuggestion createSuggestion()
    {
        IPlaceSuggestion ps;
        if(isChina)ps = new BaiduPlaceSuggestion(input);
        else ps = new GooglePlaceSuggestion(current,input,sessiontoken);
        return ps;
    }
}
