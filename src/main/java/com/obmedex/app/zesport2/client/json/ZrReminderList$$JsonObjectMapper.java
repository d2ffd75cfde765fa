/*
 * Reads and writes a ZrReminderList, whose only JSON field is data, an array of reminder objects.
 * Each element goes to the mapper LoganSquare returns for ZrReminderInfo, which is fetched once
 * when this class loads, so the element layout is defined there. parse and serialize here only
 * manage the surrounding object and array.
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

public final class ZrReminderList$$JsonObjectMapper extends JsonMapper<ZrReminderList> {
  private static final JsonMapper<ZrReminderInfo> REMINDER_INFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ZrReminderInfo.class);

  @Override
  public ZrReminderList parse(JsonParser jsonParser) throws IOException {
    ZrReminderList instance = new ZrReminderList();
    // The parser is advanced only when it has no current token, so it can start on a fresh stream
    // or on an object an outer mapper has already reached.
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
      // Skips any value parseField left unread, such as an unknown field holding an object, so the
      // loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ZrReminderList instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("data".equals(fieldName)) {
      // An array becomes a new list with one entry per element, in order, and [] gives an empty
      // list. Any non-array value, including JSON null, sets data to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ZrReminderInfo> arrayList = new ArrayList<ZrReminderInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          arrayList.add(REMINDER_INFO__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.data = arrayList;
      } else {
        instance.data = null;
      }
    }
  }

  @Override
  public void serialize(ZrReminderList object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ZrReminderInfo> lData = object.data;
    // A null list omits the data field. Null elements are skipped, so a list [a, null, b] is
    // written as a two-element array.
    if (lData != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (ZrReminderInfo element : lData) {
        if (element != null) {
          // Passing true makes the element mapper write its own braces around each element.
          REMINDER_INFO__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
