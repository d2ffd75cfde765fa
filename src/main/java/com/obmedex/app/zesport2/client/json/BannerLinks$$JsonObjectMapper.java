/*
 * Reads and writes BannerLinks as a JSON object whose only handled key is "urls", a list of
 * strings. parse walks the keys, and parseField builds the list from an array while ignoring every
 * other key. serialize writes the list back as an array.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BannerLinks$$JsonObjectMapper extends JsonMapper<BannerLinks> {
  public BannerLinks parse(JsonParser jsonParser) throws IOException {
    BannerLinks instance = new BannerLinks();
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
      // Moves onto the value so parseField sees START_ARRAY for a urls array.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips object or array values of keys that parseField ignores, so the loop lands on the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(BannerLinks instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("urls".equals(fieldName)) {
      // Only an array fills the list; any other value for urls, including JSON null or a single
      // string, sets urls to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A number becomes its text, and a JSON null element is added as a null entry, so the
          // list keeps the array's length.
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.urls = collection1;
      } else {
        instance.urls = null;
      }
    }
  }

  public void serialize(BannerLinks object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<String> lslist = object.urls;
    // A null list omits the key entirely, while an empty list is written as [].
    if (lslist != null) {
      jsonGenerator.writeFieldName("urls");
      jsonGenerator.writeStartArray();
      for (String lslistItem : lslist) {
        // Null entries are dropped on output, so a list read from ["a", null] is written back as
        // ["a"].
        if (lslistItem != null) {
          jsonGenerator.writeString(lslistItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
