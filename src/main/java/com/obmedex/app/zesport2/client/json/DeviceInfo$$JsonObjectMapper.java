/*
 * Reads and writes DeviceInfo as a flat JSON object of five string fields: firmwareName,
 * firmwareVersion, id, model and sim. parse walks each key and calls parseField, which matches key
 * names exactly, with case counting, and ignores all others. serialize writes each non-null field
 * in a fixed order, whatever order the keys were read in.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceInfo$$JsonObjectMapper extends JsonMapper<DeviceInfo> {
  public DeviceInfo parse(JsonParser jsonParser) throws IOException {
    DeviceInfo instance = new DeviceInfo();
    // A fresh parser has no current token, so it is advanced onto the first one.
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
      // An object or array under an ignored or string-typed key is skipped here, up to its end.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(DeviceInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("firmwareName".equals(fieldName)) {
      // getValueAsString(null) turns numbers and booleans into their text, so 12 becomes "12", and
      // turns JSON null, objects and arrays into null.
      instance.firmwareName = jsonParser.getValueAsString(null);
    } else if ("firmwareVersion".equals(fieldName)) {
      instance.firmwareVersion = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // Because id is kept as a string, a numeric id such as 12345 is read as "12345" and written
      // back as a JSON string.
      instance.id = jsonParser.getValueAsString(null);
    } else if ("model".equals(fieldName)) {
      instance.model = jsonParser.getValueAsString(null);
    } else if ("sim".equals(fieldName)) {
      instance.sim = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(DeviceInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out rather than written as JSON null, so the output carries only the
    // keys that are set.
    if (object.firmwareName != null) {
      jsonGenerator.writeStringField("firmwareName", object.firmwareName);
    }
    if (object.firmwareVersion != null) {
      jsonGenerator.writeStringField("firmwareVersion", object.firmwareVersion);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.model != null) {
      jsonGenerator.writeStringField("model", object.model);
    }
    if (object.sim != null) {
      jsonGenerator.writeStringField("sim", object.sim);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
