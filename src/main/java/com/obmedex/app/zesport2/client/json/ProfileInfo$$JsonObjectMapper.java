/*
 * Converts ProfileInfo to and from JSON. parseField matches each key to one field of the class;
 * text fields are read as strings, height and weight as floats, and isWithEmail as a boolean. Any
 * other key goes to the ZeBaseResponse mapper. serialize writes the keys in alphabetical order and
 * then lets that parent mapper add its fields into the same object. The parser accepts the keys in
 * any order.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ProfileInfo$$JsonObjectMapper extends JsonMapper<ProfileInfo> {
  private static final JsonMapper<ZeBaseResponse> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(ZeBaseResponse.class);

  @Override
  public ProfileInfo parse(JsonParser jsonParser) throws IOException {
    ProfileInfo instance = new ProfileInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null or a non-object top-level value gives null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that was not read, such as one under a key the parent does
      // not consume.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ProfileInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("aboutMe".equals(fieldName)) {
      // Strings come through as text. Numbers are turned into their text form, and JSON null,
      // objects and arrays give null.
      instance.aboutMe = jsonParser.getValueAsString(null);
    } else if ("city".equals(fieldName)) {
      instance.city = jsonParser.getValueAsString(null);
    } else if ("country".equals(fieldName)) {
      instance.country = jsonParser.getValueAsString(null);
    } else if ("dateOfBirth".equals(fieldName)) {
      instance.dateOfBirth = jsonParser.getValueAsString(null);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    } else if ("firstName".equals(fieldName)) {
      instance.firstName = jsonParser.getValueAsString(null);
    } else if ("gender".equals(fieldName)) {
      instance.gender = jsonParser.getValueAsString(null);
    } else if ("height".equals(fieldName)) {
      // The value is read as a double and narrowed to float, so 180.5 stays 180.5. JSON null or a
      // non-numeric value gives 0.
      instance.height = (float) jsonParser.getValueAsDouble();
    } else if ("heightUnit".equals(fieldName)) {
      instance.heightUnit = jsonParser.getValueAsString(null);
    } else if ("isWithEmail".equals(fieldName)) {
      // Only true, a non-zero integer or the string "true" give true. Null and anything else give
      // false.
      instance.isWithEmail = jsonParser.getValueAsBoolean();
    } else if ("lastName".equals(fieldName)) {
      instance.lastName = jsonParser.getValueAsString(null);
    } else if ("nickname".equals(fieldName)) {
      instance.nickname = jsonParser.getValueAsString(null);
    } else if ("password".equals(fieldName)) {
      instance.password = jsonParser.getValueAsString(null);
    } else if ("state".equals(fieldName)) {
      instance.state = jsonParser.getValueAsString(null);
    } else if ("weight".equals(fieldName)) {
      instance.weight = (float) jsonParser.getValueAsDouble();
    } else if ("weightUnit".equals(fieldName)) {
      instance.weightUnit = jsonParser.getValueAsString(null);
    } else {
      // Unknown keys and the inherited keys are handled here, after all sixteen own keys have been
      // tried.
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ProfileInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // String fields are written only when set, so null fields are left out of the output.
    if (object.aboutMe != null) {
      jsonGenerator.writeStringField("aboutMe", object.aboutMe);
    }
    if (object.city != null) {
      jsonGenerator.writeStringField("city", object.city);
    }
    if (object.country != null) {
      jsonGenerator.writeStringField("country", object.country);
    }
    if (object.dateOfBirth != null) {
      jsonGenerator.writeStringField("dateOfBirth", object.dateOfBirth);
    }
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    if (object.firstName != null) {
      jsonGenerator.writeStringField("firstName", object.firstName);
    }
    if (object.gender != null) {
      jsonGenerator.writeStringField("gender", object.gender);
    }
    // height is a primitive and is always written. An unset profile writes "height":0.0.
    jsonGenerator.writeNumberField("height", object.height);
    if (object.heightUnit != null) {
      jsonGenerator.writeStringField("heightUnit", object.heightUnit);
    }
    // Always written, so false appears as "isWithEmail":false and not as a missing key.
    jsonGenerator.writeBooleanField("isWithEmail", object.isWithEmail);
    if (object.lastName != null) {
      jsonGenerator.writeStringField("lastName", object.lastName);
    }
    if (object.nickname != null) {
      jsonGenerator.writeStringField("nickname", object.nickname);
    }
    if (object.password != null) {
      jsonGenerator.writeStringField("password", object.password);
    }
    if (object.state != null) {
      jsonGenerator.writeStringField("state", object.state);
    }
    // Like height, weight is always present in the output, even when it was never set.
    jsonGenerator.writeNumberField("weight", object.weight);
    if (object.weightUnit != null) {
      jsonGenerator.writeStringField("weightUnit", object.weightUnit);
    }
    // With false the parent writes no braces of its own, so its fields come last within this
    // object.
    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
