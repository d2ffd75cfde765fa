/*
 * Converts HeartRateInfo to and from a JSON object with the keys date, heratRate, time and type.
 * The key heratRate is matched exactly as spelled, so any other spelling is skipped. parse loops
 * over the keys and calls parseField, and serialize writes date and time only when non-null but
 * always writes both ints.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class HeartRateInfo$$JsonObjectMapper extends JsonMapper<HeartRateInfo> {
  public HeartRateInfo parse(JsonParser jsonParser) throws IOException {
    HeartRateInfo instance = new HeartRateInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips object or array values of unknown keys so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(HeartRateInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jsonParser.getValueAsString(null);
    } else if ("heratRate".equals(fieldName)) {
      instance.heratRate = jsonParser.getValueAsInt();
    } else if ("time".equals(fieldName)) {
      instance.time = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      // The text "2" is converted to 2, and JSON null becomes 0.
      instance.type = jsonParser.getValueAsInt();
    }
  }

  public void serialize(HeartRateInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    // Written under the same spelling that parseField matches, so this output parses back here
    // unchanged.
    jsonGenerator.writeNumberField("heratRate", object.heratRate);
    if (object.time != null) {
      jsonGenerator.writeStringField("time", object.time);
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
