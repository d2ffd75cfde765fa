/*
 * Converts ThirdLoginResponse to and from JSON, handling isNew and token itself and passing other
 * names to the ZeBaseResponse mapper for code and message. parse walks the object's fields through
 * parseField. serialize writes this class's fields first, then has the parent mapper add its
 * fields to the same open object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThirdLoginResponse$$JsonObjectMapper extends JsonMapper<ThirdLoginResponse> {
  /**
   * Shared parent mapper, resolved once when the class loads.
   */
  private static final JsonMapper<ZeBaseResponse> parentObjectMapper = LoganSquare.mapperFor(ZeBaseResponse.class);

  @Override
  public ThirdLoginResponse parse(JsonParser jsonParser) throws IOException {
    ThirdLoginResponse instance = new ThirdLoginResponse();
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
  public void parseField(ThirdLoginResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isNew".equals(fieldName)) {
      // getValueAsBoolean gives true for the literal true and false for a JSON null, so a null
      // isNew reads the same as a missing one.
      instance.isNew = jsonParser.getValueAsBoolean();
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString(null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ThirdLoginResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // isNew is always written, as false when the input lacked it. token is left out when null.
    jsonGenerator.writeBooleanField("isNew", object.isNew);
    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }
    // Passing false keeps the parent from opening and closing its own object, so code and message
    // end up as siblings of token.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
