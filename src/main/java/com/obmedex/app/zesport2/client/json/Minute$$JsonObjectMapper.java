/*
 * Maps a Minute to a JSON object with two int keys, "minute" and "value". Any other key goes to
 * the ZeBaseResponse mapper, which also appends the inherited fields when the object is written.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Minute$$JsonObjectMapper extends JsonMapper<Minute> {
  private static final JsonMapper<ZeBaseResponse> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(ZeBaseResponse.class);

  @Override
  public Minute parse(JsonParser jsonParser) throws IOException {
    // Built before the input is checked. A Minute missing from the JSON keeps its default ints.
    Minute instance = new Minute();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Minute instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("minute".equals(fieldName)) {
      // Reads the value as an int. A non-numeric value such as null gives 0.
      instance.minute = jsonParser.getValueAsInt();
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsInt();
    } else {
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(Minute object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both ints are always written, even when unset. For example, {"minute":5} parses to minute 5
    // and value 0, and is written back as {"minute":5,"value":0}.
    jsonGenerator.writeNumberField("minute", object.minute);
    jsonGenerator.writeNumberField("value", object.value);
    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
