/*
 * Converts DayData to and from a JSON object with a string date and an int value, ignoring any
 * other keys. parse loops over the keys and passes each value to parseField, and serialize writes
 * the same two keys back.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DayData$$JsonObjectMapper extends JsonMapper<DayData> {
  public DayData parse(JsonParser jsonParser) throws IOException {
    DayData instance = new DayData();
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
      // Skips nested values of ignored keys so the next nextToken lands on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(DayData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      // Values are converted by getValueAsInt: "12" becomes 12, and JSON null or non-numeric text
      // becomes 0.
      instance.value = jsonParser.getValueAsInt();
    }
  }

  public void serialize(DayData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // date is omitted when null, while value is always written.
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    jsonGenerator.writeNumberField("value", object.value);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
