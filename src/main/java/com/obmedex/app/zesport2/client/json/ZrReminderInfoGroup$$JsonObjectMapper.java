/*
 * Converts ZrReminderInfoGroup objects to and from JSON, using Jackson's streaming parser and
 * generator in LoganSquare's mapper form. parse walks the top-level object one field at a time and
 * hands each value to parseField. parseField fills the matching public field and ignores unknown
 * names. serialize writes the fields back, leaving out date and ids when they are null. Date
 * values go through the converter LoganSquare has registered for Date, which is looked up again on
 * each use.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ZrReminderInfoGroup$$JsonObjectMapper extends JsonMapper<ZrReminderInfoGroup> {
  /**
   * Filled lazily by getDateTypeConverter and shared by every instance of this mapper.
   */
  private static TypeConverter<Date> dateTypeConverter;

  @Override
  public ZrReminderInfoGroup parse(JsonParser jsonParser) throws IOException {
    ZrReminderInfoGroup instance = new ZrReminderInfoGroup();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    // A parser already sitting on a nested object, as when a list mapper calls in, is left where
    // it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or a number, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name and steps onto its value, then lets parseField consume that
    // value. skipChildren then jumps past any object or array parseField did not read, so the next
    // nextToken lands on the following field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ZrReminderInfoGroup instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    // The registered Date converter decides which JSON form of the date it accepts.
    if ("date".equals(fieldName)) {
      instance.date = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("flag".equals(fieldName)) {
      // Tokens Jackson cannot read as a boolean give false.
      instance.flag = jsonParser.getValueAsBoolean();
    } else if ("ids".equals(fieldName)) {
      // Elements are buffered in a boxed list because the count is unknown until END_ARRAY, then
      // copied into a primitive array, so [3, 7] becomes int[]{3, 7}. Elements Jackson cannot read
      // as an int become 0. A non-array value such as null sets ids to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> arrayList = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          arrayList.add(jsonParser.getValueAsInt());
        }
        int[] array = new int[arrayList.size()];
        int i = 0;
        for (Integer obj : arrayList) {
          array[i] = obj;
          i++;
        }
        instance.ids = array;
      } else {
        instance.ids = null;
      }
    } else if ("reminderCount".equals(fieldName)) {
      // A missing numeric field keeps its default 0, and a value Jackson cannot convert also reads
      // as 0.
      instance.reminderCount = jsonParser.getValueAsInt();
    } else if ("reminderType".equals(fieldName)) {
      instance.reminderType = jsonParser.getValueAsInt();
    } else if ("repeatType".equals(fieldName)) {
      instance.repeatType = jsonParser.getValueAsInt();
    } else if ("ringMode".equals(fieldName)) {
      instance.ringMode = jsonParser.getValueAsInt();
    } else if ("weekday".equals(fieldName)) {
      instance.weekday = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ZrReminderInfoGroup object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null date is left out entirely instead of being written as a JSON null, so parsing the
    // output leaves date null again.
    if (object.date != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.date, "date", true, jsonGenerator);
    }
    // Primitive fields are always written, even when they hold their defaults false or 0.
    jsonGenerator.writeBooleanField("flag", object.flag);
    int[] lIds = object.ids;
    // A null array omits the ids field, while an empty array is written as "ids":[].
    if (lIds != null) {
      jsonGenerator.writeFieldName("ids");
      jsonGenerator.writeStartArray();
      for (int element : lIds) {
        jsonGenerator.writeNumber(element);
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("reminderCount", object.reminderCount);
    jsonGenerator.writeNumberField("reminderType", object.reminderType);
    jsonGenerator.writeNumberField("repeatType", object.repeatType);
    jsonGenerator.writeNumberField("ringMode", object.ringMode);
    jsonGenerator.writeNumberField("weekday", object.weekday);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Looks up the Date converter once, while the cached field is still null, and returns the cached
   * value after that.
   */
  private static final TypeConverter<Date> getDateTypeConverter() {
    if (dateTypeConverter == null) {
      dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateTypeConverter;
  }
}
