/*
 * Converts SoundRingInfo to and from a JSON object of three integers: ringId, ringType and
 * vibrationId. parse loops over the object's fields and passes each value to parseField, which
 * sets the matching field and ignores every other name. serialize always writes all three numbers.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SoundRingInfo$$JsonObjectMapper extends JsonMapper<SoundRingInfo> {

  @Override
  public SoundRingInfo parse(JsonParser jsonParser) throws IOException {
    SoundRingInfo instance = new SoundRingInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The loop ends at the closing brace. skipChildren after each field skips nested objects or
    // arrays under names parseField does not handle, so the loop resumes at the next name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SoundRingInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ringId".equals(fieldName)) {
      // A missing field keeps its default of 0, and a JSON null or non-numeric value also becomes
      // 0. On output those cases look the same as a real 0.
      instance.ringId = jsonParser.getValueAsInt();
    } else if ("ringType".equals(fieldName)) {
      instance.ringType = jsonParser.getValueAsInt();
    } else if ("vibrationId".equals(fieldName)) {
      instance.vibrationId = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(SoundRingInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("ringId", object.ringId);
    jsonGenerator.writeNumberField("ringType", object.ringType);
    jsonGenerator.writeNumberField("vibrationId", object.vibrationId);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
