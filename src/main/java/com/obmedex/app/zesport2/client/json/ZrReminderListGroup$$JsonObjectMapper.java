/*
 * Maps ZrReminderListGroup to a JSON object holding two independent arrays: data, with
 * ZrReminderInfoGroup entries, and watchData, with ZrWatchReminderInfoGroup entries. Both element
 * mappers are obtained from LoganSquare when the class loads, and they do all the per-element
 * work. parseField routes each array to its own mapper by field name, and serialize writes data
 * before watchData. Either field may be absent or null without affecting the other.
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

public final class ZrReminderListGroup$$JsonObjectMapper extends JsonMapper<ZrReminderListGroup> {
  private static final JsonMapper<ZrReminderInfoGroup> REMINDER_INFO_GROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(ZrReminderInfoGroup.class);
  private static final JsonMapper<ZrWatchReminderInfoGroup> WATCH_REMINDER_INFO_GROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(ZrWatchReminderInfoGroup.class);

  @Override
  public ZrReminderListGroup parse(JsonParser jsonParser) throws IOException {
    ZrReminderListGroup instance = new ZrReminderListGroup();
    // The parser is advanced only when it has no current token, so the same method works on a
    // fresh stream and on an object an enclosing parser has already reached.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // One field per pass: read the name, step onto the value, then parse it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever value parseField left unread, such as an unknown field holding an object,
      // keeping the loop aligned on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ZrReminderListGroup instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("data".equals(fieldName)) {
      // nextToken moves onto each element, and the element mapper consumes it up to its closing
      // brace, so [{...},{...}] yields two parsed groups. An element that is not an object is
      // stored as the null that mapper returns for it.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ZrReminderInfoGroup> arrayList = new ArrayList<ZrReminderInfoGroup>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          arrayList.add(REMINDER_INFO_GROUP__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.data = arrayList;
      } else {
        instance.data = null;
      }
    } else if ("watchData".equals(fieldName)) {
      // Follows the same rules as data, and a non-array value such as null sets watchData to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ZrWatchReminderInfoGroup> arrayList = new ArrayList<ZrWatchReminderInfoGroup>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          arrayList.add(WATCH_REMINDER_INFO_GROUP__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.watchData = arrayList;
      } else {
        instance.watchData = null;
      }
    }
  }

  @Override
  public void serialize(ZrReminderListGroup object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ZrReminderInfoGroup> lData = object.data;
    // A null list is omitted. Null entries inside a list are dropped, so the written array can be
    // shorter than the list.
    if (lData != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (ZrReminderInfoGroup element : lData) {
        if (element != null) {
          // Passing true has the element mapper emit the entry's own braces.
          REMINDER_INFO_GROUP__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<ZrWatchReminderInfoGroup> lWatchData = object.watchData;
    if (lWatchData != null) {
      jsonGenerator.writeFieldName("watchData");
      jsonGenerator.writeStartArray();
      for (ZrWatchReminderInfoGroup element : lWatchData) {
        if (element != null) {
          WATCH_REMINDER_INFO_GROUP__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
