/*
 * Converts SignUpInfo.Account_detail to and from JSON, covering six string fields. parse walks one
 * object and passes each key to parseField, which ignores unknown keys; serialize writes each
 * field that is not null.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SignUpInfo$Account_detail$$JsonObjectMapper extends JsonMapper<SignUpInfo.Account_detail> {
  public SignUpInfo.Account_detail parse(JsonParser jsonParser) throws IOException {
    SignUpInfo.Account_detail instance = new SignUpInfo.Account_detail();
    // Moves onto the first token only when used on a fresh parser; when called from the SignUpInfo
    // mapper, the parser already sits on the object start.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any non-object value, including JSON null, is skipped and gives null, so account_detail
      // becomes null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Passes over an object or array value that parseField ignored, so the loop resumes at the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(SignUpInfo.Account_detail instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null and for object or array values.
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
    }
  }

  public void serialize(SignUpInfo.Account_detail object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each key is written only for a non-null field, so details that are all null produce {} when
    // braces are requested.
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
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
