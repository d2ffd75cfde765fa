/*
 * Converts SelfDetailInfo to and from JSON, covering its six string fields and delegating
 * everything else to the ZeBaseResponse mapper. parse and parseField check its own keys first and
 * pass any other key to the parent mapper. serialize writes its own fields, then lets the parent
 * add its fields to the same object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SelfDetailInfo$$JsonObjectMapper extends JsonMapper<SelfDetailInfo> {
  /**
   * Fetched once at class load and shared by both directions.
   */
  private static final JsonMapper<ZeBaseResponse> parentObjectMapper = LoganSquare.mapperFor(ZeBaseResponse.class);

  public SelfDetailInfo parse(JsonParser jsonParser) throws IOException {
    SelfDetailInfo instance = new SelfDetailInfo();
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

  public void parseField(SelfDetailInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      // A JSON null gives null, as for the other string keys here.
      instance.email = jsonParser.getValueAsString(null);
    } else if ("first_name".equals(fieldName)) {
      instance.first_name = jsonParser.getValueAsString(null);
    } else if ("last_name".equals(fieldName)) {
      instance.last_name = jsonParser.getValueAsString(null);
    } else if ("locale".equals(fieldName)) {
      instance.locale = jsonParser.getValueAsString(null);
    } else if ("role".equals(fieldName)) {
      instance.role = jsonParser.getValueAsString(null);
    } else if ("tz".equals(fieldName)) {
      instance.tz = jsonParser.getValueAsString(null);
    } else {
    // Keys not matched above go to the parent mapper, which may set inherited fields; this must
    // stay the last branch so the six keys above are handled here.
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  public void serialize(SelfDetailInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.email != null) {
    jsonGenerator.writeStringField("email", object.email);
    }
    if (object.first_name != null) {
    jsonGenerator.writeStringField("first_name", object.first_name);
    }
    if (object.last_name != null) {
    jsonGenerator.writeStringField("last_name", object.last_name);
    }
    if (object.locale != null) {
    jsonGenerator.writeStringField("locale", object.locale);
    }
    if (object.role != null) {
    jsonGenerator.writeStringField("role", object.role);
    }
    if (object.tz != null) {
    jsonGenerator.writeStringField("tz", object.tz);
    }
    // Passing false keeps the parent from opening its own object, so its fields land after the six
    // strings, inside the braces written here.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
