/*
 * Reads and writes the single "itemIndex" integer list of ItemPosition. Any other key goes to the
 * ZeBaseResponse mapper, and after the list is written, that mapper adds the inherited fields to
 * the same object.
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

public final class ItemPosition$$JsonObjectMapper extends JsonMapper<ItemPosition> {
  /**
   * Handles the inherited fields. It is shared by all instances and resolved when the class loads.
   */
  private static final JsonMapper<ZeBaseResponse> PARENT_OBJECT_MAPPER = LoganSquare.mapperFor(ZeBaseResponse.class);

  @Override
  public ItemPosition parse(JsonParser jsonParser) throws IOException {
    ItemPosition instance = new ItemPosition();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object input yields null after its whole value is skipped.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Needed when the parent mapper leaves a nested object or array unread. Without it, the loop
      // would read that value's inner tokens as keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ItemPosition instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("itemIndex".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element is read as an int, or null for JSON null. The order of elements is kept.
          Integer collection1Item = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
          collection1.add(collection1Item);
        }
        instance.itemIndex = collection1;
      } else {
        // Anything but an array, such as JSON null, leaves itemIndex null. The serializer then
        // omits the key.
        instance.itemIndex = null;
      }
    } else {
      PARENT_OBJECT_MAPPER.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(ItemPosition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<Integer> lslocal = object.itemIndex;
    if (lslocal != null) {
      jsonGenerator.writeFieldName("itemIndex");
      jsonGenerator.writeStartArray();
      for (Integer lslocalEntry : lslocal) {
        // Skipping nulls means a list such as [4,null] comes back as [4] after a round trip.
        if (lslocalEntry != null) {
          jsonGenerator.writeNumber(lslocalEntry);
        }
      }
      jsonGenerator.writeEndArray();
    }

    PARENT_OBJECT_MAPPER.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
