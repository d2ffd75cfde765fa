/*
 * Converts AvatarResponse objects to and from JSON with Jackson's streaming parser and generator.
 * Only the "path" key is handled here; every other key goes to the mapper for ZeBaseResponse,
 * which reads and writes the inherited fields. parse walks one object's keys and feeds each value
 * to parseField. serialize writes path, then lets the parent mapper add its fields inside the same
 * object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AvatarResponse$$JsonObjectMapper extends JsonMapper<AvatarResponse> {
  /**
   * Looked up once when the class loads, then shared by parseField and serialize for every field
   * declared in ZeBaseResponse.
   */
  private static final JsonMapper<ZeBaseResponse> parentObjectMapper = LoganSquare.mapperFor(ZeBaseResponse.class);

  public AvatarResponse parse(JsonParser jsonParser) throws IOException {
    AvatarResponse instance = new AvatarResponse();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on a
    // value, as when this object is nested, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any non-object value, such as an array or JSON null, is skipped whole and yields null
      // rather than an empty instance.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name onto its value so parseField reads the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was an object or array that parseField did not consume, this moves to its
      // closing token so the loop resumes at the next key; on a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(AvatarResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("path".equals(fieldName)) {
      instance.path = jsonParser.getValueAsString(null);
      return;
    }
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  public void serialize(AvatarResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null path is left out rather than written as JSON null.
    if (object.path != null) {
      jsonGenerator.writeStringField("path", object.path);
    }
    // Passes false because the enclosing object is already open here, so the parent writes its
    // fields without braces of its own.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
