/*
 * Converts ReminderListGroup, whose only field is a list of reminder groups, to and from JSON.
 * parse walks the top-level object, and parseField reads the data array, passing each element to
 * the ReminderInfoGroup mapper. serialize writes the list back through the same mapper.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ReminderListGroup$$JsonObjectMapper extends JsonMapper<ReminderListGroup> {
  private static final JsonMapper<ReminderInfoGroup> COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERINFOGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReminderInfoGroup.class);

  public ReminderListGroup parse(JsonParser jsonParser) throws IOException {
    ReminderListGroup instance = new ReminderListGroup();
    // Steps onto the first token only when the parser has not started yet.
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
      // Skips the value of any key other than data, so unknown keys are ignored.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ReminderListGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ReminderInfoGroup> collection0 = new ArrayList<ReminderInfoGroup>();
        // Elements that are not objects come back null and are kept, so the list length matches
        // the JSON array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ReminderInfoGroup item0 = COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERINFOGROUP__JSONOBJECTMAPPER.parse(jsonParser);
          collection0.add(item0);
        }
        instance.data = collection0;
      } else {
        // A JSON null or any other non-array value sets data to null.
        instance.data = null;
      }
    }
  }

  public void serialize(ReminderListGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<ReminderInfoGroup> lista = object.data;
    // A null list omits the data key altogether, giving {}, and null elements inside the list are
    // dropped from the array.
    if (lista != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();

      for (ReminderInfoGroup reminderInfoGroup : lista) {
        if (reminderInfoGroup != null) {
          COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_REMINDERINFOGROUP__JSONOBJECTMAPPER.serialize(reminderInfoGroup, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
