/*
 * Converts ZrReminderInfo to and from a JSON object holding an id, repeat and reminder type codes,
 * a flag and a date. The date goes through whatever Date type converter LoganSquare has
 * registered, fetched on each call, so changing that converter changes the date's JSON form. The
 * other fields are read and written directly, and parse loops over the object passing each value
 * to parseField.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class ZrReminderInfo$$JsonObjectMapper extends JsonMapper<ZrReminderInfo> {
  private static TypeConverter<Date> java_util_Date_type_converter;

  @Override
  public ZrReminderInfo parse(JsonParser jsonParser) throws IOException {
    ZrReminderInfo instance = new ZrReminderInfo();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ZrReminderInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      // The converter's parse reads the current value token. A missing date field leaves date
      // null.
      instance.date = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("flag".equals(fieldName)) {
      // A missing or null flag reads as false.
      instance.flag = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      // Integers stay at 0 when the field is absent, null or non-numeric.
      instance.id = jsonParser.getValueAsInt();
    } else if ("reminderType".equals(fieldName)) {
      instance.reminderType = jsonParser.getValueAsInt();
    } else if ("repeatType".equals(fieldName)) {
      instance.repeatType = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ZrReminderInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null date is left out entirely. The true argument tells the converter to write the date
    // field name before the value.
    if (object.date != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.date, "date", true, jsonGenerator);
    }
    // flag and the three integers are always written, so absent inputs come back out as false and
    // 0.
    jsonGenerator.writeBooleanField("flag", object.flag);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("reminderType", object.reminderType);
    jsonGenerator.writeNumberField("repeatType", object.repeatType);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static final TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }
}
