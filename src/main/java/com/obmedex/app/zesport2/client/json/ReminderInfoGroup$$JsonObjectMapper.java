/*
 * Converts ReminderInfoGroup objects to and from JSON with Jackson's streaming parser and
 * generator, as the mapper LoganSquare finds for that class. parse walks one JSON object key by
 * key and hands each value to parseField, which matches the key to a field. Elements of the
 * infoData array pass through the shared ReminderWatchInfo mapper in both directions.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ReminderInfoGroup$$JsonObjectMapper extends JsonMapper<ReminderInfoGroup> {
  private static final JsonMapper<ReminderWatchInfo> COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERWATCHINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReminderWatchInfo.class);

  public ReminderInfoGroup parse(JsonParser jsonParser) throws IOException {
    ReminderInfoGroup instance = new ReminderInfoGroup();
    // A fresh parser has no current token yet, so this steps onto the first one; when the mapper
    // is called for a nested value, the parser already sits on it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, number or array at this spot is skipped and yields null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever parseField left unread of an object or array value, such as the value under
      // an unknown key, so the next nextToken lands on a key; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ReminderInfoGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("flag".equals(fieldName)) {
      // Tokens Jackson can't read as a boolean give false, and the int fields below fall back to 0
      // the same way; a JSON null string gives null.
      instance.flag = jsonParser.getValueAsBoolean();
    } else if ("infoData".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ReminderWatchInfo> collection1108 = new ArrayList<ReminderWatchInfo>();
        // A non-object element comes back null from the item mapper and is still added, so [{},
        // null] yields a list of two.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ReminderWatchInfo item1108 = COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERWATCHINFO__JSONOBJECTMAPPER.parse(jsonParser);
          collection1108.add(item1108);
        }
        instance.infoData = collection1108;
      } else {
        instance.infoData = null;
      }
    } else if ("infoDate".equals(fieldName)) {
      instance.infoDate = jsonParser.getValueAsString(null);
    } else if ("infoDateOrWeek".equals(fieldName)) {
      instance.infoDateOrWeek = jsonParser.getValueAsString(null);
    } else if ("infoReminder".equals(fieldName)) {
      instance.infoReminder = jsonParser.getValueAsInt();
    } else if ("infoRepeat".equals(fieldName)) {
      instance.infoRepeat = jsonParser.getValueAsInt();
    } else if ("infoRing".equals(fieldName)) {
      instance.infoRing = jsonParser.getValueAsInt();
    } else if ("infoTime".equals(fieldName)) {
      instance.infoTime = jsonParser.getValueAsString(null);
    } else if ("weekDay".equals(fieldName)) {
      instance.weekDay = jsonParser.getValueAsInt();
    }
  }

  public void serialize(ReminderInfoGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("flag", object.flag);

    // Null elements are left out, so a list of three holding one null writes a two-element array.
    java.util.List<ReminderWatchInfo> lista = object.infoData;
    if (lista != null) {
      jsonGenerator.writeFieldName("infoData");
      jsonGenerator.writeStartArray();

      for (ReminderWatchInfo reminderWatchInfo : lista) {
        if (reminderWatchInfo != null) {
          COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERWATCHINFO__JSONOBJECTMAPPER.serialize(reminderWatchInfo, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // Null strings and a null list are omitted, while flag and the int fields are always written.
    if (object.infoDate != null) {
      jsonGenerator.writeStringField("infoDate", object.infoDate);
    }
    if (object.infoDateOrWeek != null) {
      jsonGenerator.writeStringField("infoDateOrWeek", object.infoDateOrWeek);
    }
    jsonGenerator.writeNumberField("infoReminder", object.infoReminder);
    jsonGenerator.writeNumberField("infoRepeat", object.infoRepeat);
    jsonGenerator.writeNumberField("infoRing", object.infoRing);
    if (object.infoTime != null) {
      jsonGenerator.writeStringField("infoTime", object.infoTime);
    }
    jsonGenerator.writeNumberField("weekDay", object.weekDay);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
