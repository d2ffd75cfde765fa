/*
 * Converts HourlyData to and from JSON with a streaming parser and generator. parse walks one
 * object key by key and hands each value to parseField, which fills "day" and "hours" and passes
 * any other key to the ZeBaseResponse mapper. serialize writes the own fields, then lets that
 * parent mapper add its fields into the same object.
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

public final class HourlyData$$JsonObjectMapper extends JsonMapper<HourlyData> {
  /**
   * Resolved once when the class loads and used for the fields HourlyData inherits, in both
   * directions.
   */
  private static final JsonMapper<ZeBaseResponse> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(ZeBaseResponse.class);

  @Override
  public HourlyData parse(JsonParser jsonParser) throws IOException {
    HourlyData instance = new HourlyData();
    // Accepts a parser that has not read its first token yet, as well as one already on the
    // object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A top-level array, scalar or JSON null is skipped whole and gives null, not a partly
      // filled instance.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested value that parseField left unread, so the next nextToken lands on a key.
      // After a consumed array the parser sits on END_ARRAY, and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HourlyData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
      instance.day = jsonParser.getValueAsString(null);
    } else if ("hours".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // JSON null elements stay as null entries, so [1,null,3] parses to a list of three
          // items.
          Integer collection1Item = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
          collection1.add(collection1Item);
        }
        instance.hours = collection1;
      } else {
        // A non-array value, such as null, clears the list.
        instance.hours = null;
      }
    } else {
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(HourlyData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.day != null) {
      jsonGenerator.writeStringField("day", object.day);
    }
    java.util.List<Integer> lslocal = object.hours;
    if (lslocal != null) {
      jsonGenerator.writeFieldName("hours");
      jsonGenerator.writeStartArray();
      for (Integer lslocalEntry : lslocal) {
        // Null entries are dropped, so [1,null,3] is written back as [1,3].
        if (lslocalEntry != null) {
          jsonGenerator.writeNumber(lslocalEntry);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // With false the parent writes no braces of its own, so its fields join this object.
    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
