/*
 * Converts ZrReminderOrder to and from JSON, where its single field data is an array of integers.
 * Parsing keeps JSON nulls as null list entries, but serializing drops them. A round trip of [4,
 * null, 9] therefore comes back as [4, 9].
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ZrReminderOrder$$JsonObjectMapper extends JsonMapper<ZrReminderOrder> {
  @Override
  public ZrReminderOrder parse(JsonParser jsonParser) throws IOException {
    ZrReminderOrder instance = new ZrReminderOrder();
    // The parser steps onto its first token only when it has not been advanced yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped, and null is returned.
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
  public void parseField(ZrReminderOrder instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("data".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> arrayList = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Integer value;
          // A JSON null is checked first so that it becomes a null Integer rather than the 0 that
          // getValueAsInt would give. Other values Jackson cannot convert still read as 0.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            value = null;
          } else {
            value = jsonParser.getValueAsInt();
          }
          arrayList.add(value);
        }
        instance.data = arrayList;
      } else {
        // A non-array value, including null, leaves data null, while an empty array gives an empty
        // list.
        instance.data = null;
      }
    }
  }

  @Override
  public void serialize(ZrReminderOrder object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Integer> lData = object.data;
    if (lData != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (Integer element : lData) {
        // Null entries are skipped, because writeNumber receives the unboxed int value.
        if (element != null) {
          jsonGenerator.writeNumber(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
