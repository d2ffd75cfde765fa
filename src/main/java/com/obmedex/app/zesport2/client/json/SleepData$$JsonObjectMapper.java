/*
 * Reads and writes SleepData as one flat JSON object, passing the nested details array to the
 * SleepDetailsData mapper and any name it does not own to the ZeBaseResponse mapper. parse walks
 * the object's tokens and hands each value to parseField. serialize writes this class's fields
 * first, then has the parent mapper add its fields to the same open object.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SleepData$$JsonObjectMapper extends JsonMapper<SleepData> {
  /**
   * Both mappers are static, looked up once when the class loads, and shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<ZeBaseResponse> parentObjectMapper = LoganSquare.mapperFor(ZeBaseResponse.class);
  private static final JsonMapper<SleepDetailsData> COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SLEEPDETAILSDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(SleepDetailsData.class);

  @Override
  public SleepData parse(JsonParser jsonParser) throws IOException {
    SleepData instance = new SleepData();
    // A fresh parser has no current token yet, so it is advanced once. A parser already positioned
    // by an enclosing mapper, as when reading details elements, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any top-level value other than an object, such as an array or a number, is skipped and
    // yields null instead of a SleepData.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value's subtree when parseField left the parser on a START_OBJECT or START_ARRAY
      // it did not consume, such as a nested value under an unknown name. After a parsed details
      // array the parser sits on END_ARRAY, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SleepData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("awakeDuration".equals(fieldName)) {
      // getValueAsInt yields 0 for a JSON null or a non-numeric value, the same as a missing
      // field.
      instance.awakeDuration = jsonParser.getValueAsInt();
    } else if ("deepDuration".equals(fieldName)) {
      instance.deepDuration = jsonParser.getValueAsInt();
    } else if ("details".equals(fieldName)) {
      // A details value that is not an array, including null, leaves the list null. Each element
      // goes through the nested mapper, which returns null for a non-object element, so [{...}, 5]
      // gives a two-item list whose second item is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<SleepDetailsData> collection1 = new ArrayList<SleepDetailsData>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          SleepDetailsData item;
          item = COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SLEEPDETAILSDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item);
        }
        instance.details = collection1;
      } else {
        instance.details = null;
      }
    } else if ("endTime".equals(fieldName)) {
      instance.endTime = jsonParser.getValueAsString(null);
    } else if ("lightDuration".equals(fieldName)) {
      instance.lightDuration = jsonParser.getValueAsInt();
    } else if ("sleepDuration".equals(fieldName)) {
      instance.sleepDuration = jsonParser.getValueAsInt();
    } else if ("sleepId".equals(fieldName)) {
      instance.sleepId = jsonParser.getValueAsInt();
    } else {
      // Other names go to the parent mapper, which stores code and message and ignores anything
      // else.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(SleepData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive fields are always written, so a field missing from the input comes back out as 0.
    // The nullable details and endTime are omitted when null.
    jsonGenerator.writeNumberField("awakeDuration", object.awakeDuration);
    jsonGenerator.writeNumberField("deepDuration", object.deepDuration);
    List<SleepDetailsData> lslist = object.details;
    if (lslist != null) {
      jsonGenerator.writeFieldName("details");
      jsonGenerator.writeStartArray();
      for (SleepDetailsData _item : lslist) {
        // Null elements are dropped, so the two-item list from the parse example serializes as a
        // one-element array.
        if (_item != null) {
          COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_SLEEPDETAILSDATA__JSONOBJECTMAPPER.serialize(_item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.endTime != null) {
      jsonGenerator.writeStringField("endTime", object.endTime);
    }
    jsonGenerator.writeNumberField("lightDuration", object.lightDuration);
    jsonGenerator.writeNumberField("sleepDuration", object.sleepDuration);
    jsonGenerator.writeNumberField("sleepId", object.sleepId);
    // Passing false keeps the parent from writing its own braces, so code and message land inside
    // this still-open object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
