/*
 * Converts SleepDetailsData to and from a JSON object with two string fields, time and type. parse
 * steps through the object and passes each value to parseField, which ignores any other name.
 * serialize writes each field only when it is non-null, so an instance with neither set becomes
 * {}.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SleepDetailsData$$JsonObjectMapper extends JsonMapper<SleepDetailsData> {

  @Override
  public SleepDetailsData parse(JsonParser jsonParser) throws IOException {
    SleepDetailsData instance = new SleepDetailsData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // This mapper also reads each element of the SleepData details array. A non-object element
    // yields null here, and the caller adds that null to its list.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SleepDetailsData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("time".equals(fieldName)) {
      // getValueAsString(null) keeps a JSON null as null and turns a number or boolean into its
      // text, so a time of 5 is stored as "5".
      instance.time = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SleepDetailsData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if(object.getTime() != null) jsonGenerator.writeStringField("time", object.getTime());
        if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
