/*
 * Maps ClientInfo to and from a JSON object with nested "app" and "device" objects, passing each
 * to the mapper for its own type. parse walks the keys, and parseField hands the parser, already
 * on the nested value, to the matching nested mapper. serialize writes each part that is present
 * as a complete nested object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ClientInfo$$JsonObjectMapper extends JsonMapper<ClientInfo> {
  /**
   * Both nested mappers are fetched once at class load and reused for every parse and serialize.
   */
  private static final JsonMapper<DeviceInfo> DEVICE_INFO_MAPPER = LoganSquare.mapperFor(DeviceInfo.class);
  private static final JsonMapper<AppInfo> APP_INFO_MAPPER = LoganSquare.mapperFor(AppInfo.class);

  public ClientInfo parse(JsonParser jsonParser) throws IOException {
    ClientInfo instance = new ClientInfo();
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
      // After a nested mapper has read its object up to END_OBJECT this does nothing; it matters
      // for ignored keys, whose object or array values are skipped here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ClientInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("app".equals(fieldName)) {
      // If app holds a value that is not an object, the nested mapper skips it and returns null,
      // so app ends up null.
      instance.app = APP_INFO_MAPPER.parse(jsonParser);
    } else if ("device".equals(fieldName)) {
      instance.device = DEVICE_INFO_MAPPER.parse(jsonParser);
    }
  }

  public void serialize(ClientInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.app != null) {
      jsonGenerator.writeFieldName("app");
      // Passes true so the nested mapper opens and closes its own braces after the field name.
      APP_INFO_MAPPER.serialize(object.app, jsonGenerator, true);
    }
    if (object.device != null) {
      jsonGenerator.writeFieldName("device");
      DEVICE_INFO_MAPPER.serialize(object.device, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
