/*
 * Reads and writes the code and message strings of ZeBaseResponse. Subclass mappers use parseField
 * as their fallback for names they do not own. They call serialize with writeStartAndEnd false to
 * append these two fields inside an object they have opened.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ZeBaseResponse$$JsonObjectMapper extends JsonMapper<ZeBaseResponse> {

  @Override
  public ZeBaseResponse parse(JsonParser jsonParser) throws IOException {
    ZeBaseResponse instance = new ZeBaseResponse();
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
  public void parseField(ZeBaseResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Any other name is ignored, so unknown fields reaching here through a subclass mapper are
    // dropped.
    if ("code".equals(fieldName)) {
      // A numeric code such as 200 is stored as the string "200", and a JSON null stays null.
      instance.code = jsonParser.getValueAsString(null);
    } else if ("message".equals(fieldName)) {
      instance.message = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ZeBaseResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are omitted when null, so a response with neither set serializes as an empty
    // object.
    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }
    if (object.message != null) {
      jsonGenerator.writeStringField("message", object.message);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
