/*
 * Converts MinuteData, which is a "day" string plus a list of Minute objects, to and from JSON.
 * Each list element is handled by the Minute mapper. Keys other than these two go to the
 * ZeBaseResponse mapper, and that mapper also writes the inherited fields after the list.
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

public final class MinuteData$$JsonObjectMapper extends JsonMapper<MinuteData> {
  private static final JsonMapper<ZeBaseResponse> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(ZeBaseResponse.class);
/**
 * The Minute mapper, used for every element of the "minute" array.
 */
private static final JsonMapper<Minute> TYPE_CONVERTER = LoganSquare.mapperFor(Minute.class);

  @Override
  public MinuteData parse(JsonParser jsonParser) throws IOException {
    MinuteData instance = new MinuteData();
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
      // Skips any object or array value that parseField did not consume, so the next key read
      // lines up.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MinuteData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
      instance.day = jsonParser.getValueAsString(null);
    } else if ("minute".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Minute> collection1 = new ArrayList<Minute>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Starts with the parser on the element's first token. An object becomes a Minute. Any
          // other element, such as null or a number, is skipped and added as a null entry.
          Minute collection1Item = TYPE_CONVERTER.parse(jsonParser);
          collection1.add(collection1Item);
        }
        instance.minute = collection1;
      } else {
        // A "minute" value that is not an array leaves the list null.
        instance.minute = null;
      }
    } else {
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(MinuteData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.day != null) {
      jsonGenerator.writeStringField("day", object.day);
    }
    java.util.List<Minute> lslocal = object.minute;
    if (lslocal != null) {
      jsonGenerator.writeFieldName("minute");
      jsonGenerator.writeStartArray();
      for (Minute lslocalEntry : lslocal) {
        if (lslocalEntry != null) {
          // With true, each element gets its own braces. For example, two entries are written as
          // [{"minute":0,"value":3},{"minute":1,"value":7}], and null entries are left out.
          TYPE_CONVERTER.serialize(lslocalEntry, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Adds the parent's fields inside this object without extra braces.
    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
