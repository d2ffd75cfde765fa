/*
 * Converts DailyDataSum to and from a flat JSON object with the keys activity, date and value;
 * unknown keys are skipped. parse drives the key loop, and parseField assigns each value by name.
 * serialize writes the two strings only when set and always writes value.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DailyDataSum$$JsonObjectMapper extends JsonMapper<DailyDataSum> {
  public DailyDataSum parse(JsonParser jsonParser) throws IOException {
    DailyDataSum instance = new DailyDataSum();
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
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips object or array values of unknown keys so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(DailyDataSum instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activity".equals(fieldName)) {
      instance.activity = jsonParser.getValueAsString(null);
    } else if ("date".equals(fieldName)) {
      instance.date = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // getValueAsInt converts rather than failing: "42" gives 42, true gives 1, 3.7 gives 3, and
      // JSON null or non-numeric text gives 0.
      instance.value = jsonParser.getValueAsInt();
    }
  }

  public void serialize(DailyDataSum object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.activity != null) {
      jsonGenerator.writeStringField("activity", object.activity);
    }
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    // value is a primitive, so it is always written, as 0 if it was never set.
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
