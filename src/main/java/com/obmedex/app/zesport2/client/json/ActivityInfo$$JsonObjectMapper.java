/*
 * Converts ActivityInfo to and from JSON. parse checks for an opening object, feeds every field
 * name and value to parseField, and skips whatever that leaves unread. serialize writes all eight
 * int fields unconditionally, and the two time strings only when they are set.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ActivityInfo$$JsonObjectMapper extends JsonMapper<ActivityInfo> {
    @Override
    public ActivityInfo parse(JsonParser jsonParser) throws IOException {
        ActivityInfo instance = new ActivityInfo();
        // Reads the first token when the parser is still before the document.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Returns null for a JSON null, array or scalar instead of an empty ActivityInfo.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name onto its value before parseField reads it.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Steps past any object or array value that parseField did not consume, so the loop
            // keeps reading this object's fields.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ActivityInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Each int uses getValueAsInt, which gives 0 for a null or non-numeric value such as a
        // string that does not parse; unknown field names fall through and are ignored.
        if ("autoRate".equals(fieldName)) {
            instance.autoRate = jsonParser.getValueAsInt();
        } else if ("avgRate".equals(fieldName)) {
            instance.avgRate = jsonParser.getValueAsInt();
        } else if ("beginTime".equals(fieldName)) {
            // Times are kept as the strings sent, and a JSON null leaves them null.
            instance.beginTime = jsonParser.getValueAsString(null);
        } else if ("calories".equals(fieldName)) {
            instance.calories = jsonParser.getValueAsInt();
        } else if ("distance".equals(fieldName)) {
            instance.distance = jsonParser.getValueAsInt();
        } else if ("duration".equals(fieldName)) {
            instance.duration = jsonParser.getValueAsInt();
        } else if ("endTime".equals(fieldName)) {
            instance.endTime = jsonParser.getValueAsString(null);
        } else if ("maxRate".equals(fieldName)) {
            instance.maxRate = jsonParser.getValueAsInt();
        } else if ("minRate".equals(fieldName)) {
            instance.minRate = jsonParser.getValueAsInt();
        } else if ("steps".equals(fieldName)) {
            instance.steps = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(ActivityInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false, the braces are left to the caller, so these fields can be
        // written into an enclosing object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("autoRate", object.autoRate);
        jsonGenerator.writeNumberField("avgRate", object.avgRate);
        if (object.beginTime != null) {
            jsonGenerator.writeStringField("beginTime", object.beginTime);
        }
        jsonGenerator.writeNumberField("calories", object.calories);
        jsonGenerator.writeNumberField("distance", object.distance);
        jsonGenerator.writeNumberField("duration", object.duration);
        if (object.endTime != null) {
            jsonGenerator.writeStringField("endTime", object.endTime);
        }
        jsonGenerator.writeNumberField("maxRate", object.maxRate);
        jsonGenerator.writeNumberField("minRate", object.minRate);
        jsonGenerator.writeNumberField("steps", object.steps);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
