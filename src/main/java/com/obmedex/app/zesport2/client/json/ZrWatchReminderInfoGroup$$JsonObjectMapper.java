/*
 * Maps ZrWatchReminderInfoGroup to and from a flat JSON object with a date, a boolean flag and
 * four integers. parse loops over the fields and passes each one to parseField, which assigns
 * known names and ignores the rest. serialize writes the fields in a fixed order. Dates go through
 * the converter LoganSquare registers for Date, looked up on each call, and a null date is
 * omitted.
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

public final class ZrWatchReminderInfoGroup$$JsonObjectMapper extends JsonMapper<ZrWatchReminderInfoGroup> {
  /**
   * Filled lazily by getDateTypeConverter and shared by every instance of this mapper.
   */
  private static TypeConverter<Date> dateTypeConverter;

  @Override
  public ZrWatchReminderInfoGroup parse(JsonParser jsonParser) throws IOException {
    ZrWatchReminderInfoGroup instance = new ZrWatchReminderInfoGroup();
    // The parser is advanced only when it has no current token, so it can start on a fresh stream
    // or on an object an outer mapper has already reached.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object is skipped, and null is returned instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array parseField did not consume, so the next token read is a field
      // name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ZrWatchReminderInfoGroup instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("flag".equals(fieldName)) {
      instance.flag = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      // A missing integer field keeps 0, and a value Jackson cannot read as an int also gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("reminderType".equals(fieldName)) {
      instance.reminderType = jsonParser.getValueAsInt();
    } else if ("repeatType".equals(fieldName)) {
      instance.repeatType = jsonParser.getValueAsInt();
    } else if ("ringMode".equals(fieldName)) {
      instance.ringMode = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ZrWatchReminderInfoGroup object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null date is omitted instead of being written as JSON null.
    if (object.date != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.date, "date", true, jsonGenerator);
    }
    // The boolean and the integer fields are always written, even at their defaults false and 0.
    jsonGenerator.writeBooleanField("flag", object.flag);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("reminderType", object.reminderType);
    jsonGenerator.writeNumberField("repeatType", object.repeatType);
    jsonGenerator.writeNumberField("ringMode", object.ringMode);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Looks up the Date converter while the cached field is null, then returns the cached value.
   */
  private static final TypeConverter<Date> getDateTypeConverter() {
    if (dateTypeConverter == null) {
      dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateTypeConverter;
  }
}
