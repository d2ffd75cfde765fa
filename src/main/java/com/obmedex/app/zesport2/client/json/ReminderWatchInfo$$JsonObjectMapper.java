/*
 * Maps ReminderWatchInfo to and from JSON without carrying any of its fields: parse checks for an
 * object and steps over it, and serialize writes at most an empty object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReminderWatchInfo$$JsonObjectMapper extends JsonMapper<ReminderWatchInfo> {
  public ReminderWatchInfo parse(JsonParser jsonParser) throws IOException {
    ReminderWatchInfo instance = new ReminderWatchInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField sets nothing, so each value is passed over here, and the returned instance
      // keeps 0 in every int and null in watchDate.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ReminderWatchInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  public void serialize(ReminderWatchInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With writeStartAndEnd true the output is {}; with false nothing is written.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
