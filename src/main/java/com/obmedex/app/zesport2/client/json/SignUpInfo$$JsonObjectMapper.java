/*
 * Converts SignUpInfo to and from JSON. active and password are read and written directly, while
 * account_detail is nested as an object and handled by the Account_detail mapper. Unknown keys are
 * ignored on parse, and null fields are omitted on serialize.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SignUpInfo$$JsonObjectMapper extends JsonMapper<SignUpInfo> {
  private static final JsonMapper<SignUpInfo.Account_detail> COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SIGNUPINFO_ACCOUNT_DETAIL__JSONOBJECTMAPPER = LoganSquare.mapperFor(SignUpInfo.Account_detail.class);

  public SignUpInfo parse(JsonParser jsonParser) throws IOException {
    SignUpInfo instance = new SignUpInfo();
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

  public void parseField(SignUpInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("account_detail".equals(fieldName)) {
      // The nested mapper leaves the parser on the inner object's closing brace, so the
      // skipChildren in parse then does nothing; a JSON null here yields null.
      instance.account_detail = COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SIGNUPINFO_ACCOUNT_DETAIL__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("active".equals(fieldName)) {
      // Because active is a Boolean rather than a boolean, a JSON null stays null instead of
      // becoming false.
      instance.active = jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null;
    } else if ("password".equals(fieldName)) {
      instance.password = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(SignUpInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written with true so the nested mapper opens and closes its own braces; a null field omits
    // the key, so an empty SignUpInfo gives {}.
    if (object.account_detail != null) {
      jsonGenerator.writeFieldName("account_detail");
      COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SIGNUPINFO_ACCOUNT_DETAIL__JSONOBJECTMAPPER.serialize(object.account_detail, jsonGenerator, true);
    }
    if (object.active != null) {
    jsonGenerator.writeBooleanField("active", object.active);
    }
    if (object.password != null) {
    jsonGenerator.writeStringField("password", object.password);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
