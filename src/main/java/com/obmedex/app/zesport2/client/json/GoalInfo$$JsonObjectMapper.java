/*
 * Converts GoalInfo to and from a JSON object with a string day and five int targets:
 * activityDuration, calories, distance, sleepDuration and steps. parse reads the object key by key
 * through parseField, which ignores unknown keys. serialize writes day only when it is set, but
 * always writes all five ints.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GoalInfo$$JsonObjectMapper extends JsonMapper<GoalInfo> {
  public GoalInfo parse(JsonParser jsonParser) throws IOException {
    GoalInfo instance = new GoalInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value before parseField reads it.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips object or array values of unknown keys so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(GoalInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("activityDuration".equals(fieldName)) {
      // getValueAsInt gives 0 for JSON null or non-numeric text and truncates decimals, so 7.9
      // becomes 7.
      instance.activityDuration = jsonParser.getValueAsInt();
    } else if ("calories".equals(fieldName)) {
      instance.calories = jsonParser.getValueAsInt();
    } else if ("day".equals(fieldName)) {
      instance.day = jsonParser.getValueAsString(null);
    } else if ("distance".equals(fieldName)) {
      instance.distance = jsonParser.getValueAsInt();
    } else if ("sleepDuration".equals(fieldName)) {
      instance.sleepDuration = jsonParser.getValueAsInt();
    } else if ("steps".equals(fieldName)) {
      instance.steps = jsonParser.getValueAsInt();
    }
  }

  public void serialize(GoalInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The ints are written even when 0, so an instance parsed from {} serializes with all five int
    // keys set to 0.
    jsonGenerator.writeNumberField("activityDuration", object.activityDuration);
    jsonGenerator.writeNumberField("calories", object.calories);
    if (object.day != null) {
      jsonGenerator.writeStringField("day", object.day);
    }
    jsonGenerator.writeNumberField("distance", object.distance);
    jsonGenerator.writeNumberField("sleepDuration", object.sleepDuration);
    jsonGenerator.writeNumberField("steps", object.steps);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
