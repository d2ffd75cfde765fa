/*
 * Converts MainItemData to and from JSON with the Jackson streaming parser and generator, under
 * LoganSquare's JsonMapper contract. parse checks that the current token opens an object, then for
 * each field steps onto its value and hands it to parseField, which fills the matching
 * MainItemData field and ignores unknown keys. serialize writes longClick and each non-null array
 * field, optionally wrapped in the object's own braces.
 */
package com.obmedex.app.zesport2.Utility;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MainItemData$$JsonObjectMapper extends JsonMapper<MainItemData> {
  @Override
  public MainItemData parse(JsonParser jsonParser) throws IOException {
    MainItemData instance = new MainItemData();
    // A parser that has not been advanced has no current token, so one step puts it on the opening
    // brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other value, such as an array or JSON null, is skipped whole and gives null instead of
    // an object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField left the value unread, e.g. an object under an unknown key, this moves
      // past all of it so the next token is the next field name; after a scalar or a fully read
      // array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MainItemData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("goalValues".equals(fieldName)) {
      // A value that is not an array, JSON null included, sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // JSON null elements become null entries, and numbers or booleans become their text,
          // e.g. [1,true] gives {"1","true"}.
          collection1.add(jsonParser.getValueAsString(null));
        }
        String[] array;
array = collection1.toArray(new String[collection1.size()]);
        instance.goalValues = array;
      } else {
        instance.goalValues = null;
      }
    } else if ("imgType".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Numeric strings are parsed and floats truncated, e.g. [3,"7",2.9] gives {3,7,2}; a
          // value that cannot be converted gives 0.
          collection1.add(jsonParser.getValueAsInt());
        }
        // The boxed list is copied into a primitive array of equal length; an empty JSON array
        // gives a zero-length array, not null.
        int[] array = new int[collection1.size()];
        int i = 0;
 int item;
        for (Integer item1 : collection1){
          item = item1;
          array[i++] = item;
        }
        instance.imgType = array;
      } else {
        instance.imgType = null;
      }
    } else if ("index".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsInt());
        }
        int[] array = new int[collection1.size()];
        int i = 0;
 int item;
        for (Integer item1 : collection1){
          item = item1;
          array[i++] = item;
        }
        instance.index = array;
      } else {
        instance.index = null;
      }
    } else if ("longClick".equals(fieldName)) {
      // Non-boolean values are converted, e.g. 1 gives true and 0 gives false; anything
      // unconvertible gives false.
      instance.longClick = jsonParser.getValueAsBoolean();
    } else if ("progressDrawable".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsInt());
        }
        int[] array = new int[collection1.size()];
        int i = 0;
 int item;
        for (Integer item1 : collection1){
          item = item1;
          array[i++] = item;
        }
        instance.progressDrawable = array;
      } else {
        instance.progressDrawable = null;
      }
    } else if ("progressValues".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsInt());
        }
        int[] array = new int[collection1.size()];
        int i = 0;
 int item;
        for (Integer item1 : collection1){
          item = item1;
          array[i++] = item;
        }
        instance.progressValues = array;
      } else {
        instance.progressValues = null;
      }
    } else if ("textValues".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        String[] array;
array = collection1.toArray(new String[collection1.size()]);
        instance.textValues = array;
      } else {
        instance.textValues = null;
      }
    }
  }

  @Override
  public void serialize(MainItemData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the fields are written, for an object the caller has
    // already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null array is left out entirely, and parse then leaves that field at its default of null.
    if (object.goalValues != null) {
      jsonGenerator.writeFieldName("goalValues");
      jsonGenerator.writeStartArray();
      for (String item : object.goalValues) {
        // Null elements are dropped, so {"a", null, "b"} is written as ["a","b"] and reads back
        // with two entries.
        if (item != null) {
          jsonGenerator.writeString(item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.imgType != null) {
      jsonGenerator.writeFieldName("imgType");
      jsonGenerator.writeStartArray();
      for (int item : object.imgType) {
        jsonGenerator.writeNumber(item);
      }
      jsonGenerator.writeEndArray();
    }
    if (object.index != null) {
      jsonGenerator.writeFieldName("index");
      jsonGenerator.writeStartArray();
      for (int item : object.index) {
        jsonGenerator.writeNumber(item);
      }
      jsonGenerator.writeEndArray();
    }
    // longClick is a primitive and is always written, including when it is false.
    jsonGenerator.writeBooleanField("longClick", object.longClick);
    if (object.progressDrawable != null) {
      jsonGenerator.writeFieldName("progressDrawable");
      jsonGenerator.writeStartArray();
      for (int item : object.progressDrawable) {
        jsonGenerator.writeNumber(item);
      }
      jsonGenerator.writeEndArray();
    }
    if (object.progressValues != null) {
      jsonGenerator.writeFieldName("progressValues");
      jsonGenerator.writeStartArray();
      for (int item : object.progressValues) {
        jsonGenerator.writeNumber(item);
      }
      jsonGenerator.writeEndArray();
    }
    if (object.textValues != null) {
      jsonGenerator.writeFieldName("textValues");
      jsonGenerator.writeStartArray();
      for (String item : object.textValues) {
        if (item != null) {
          jsonGenerator.writeString(item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
