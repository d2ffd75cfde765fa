/*
 * Maps AppInfo's four string fields to and from JSON: parse reads one object through parseField
 * and returns null for anything else, and serialize writes each field only when it is non-null.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AppInfo$$JsonObjectMapper extends JsonMapper<AppInfo> {
    @Override
    public AppInfo parse(JsonParser jsonParser) throws IOException {
        AppInfo instance = new AppInfo();
        // Advances a parser that has not read anything yet onto its first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Loops until this object's END_OBJECT, moving onto each value before parseField and
        // skipping any nested structure afterwards.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(AppInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        // A name not listed here is ignored, and a JSON null or non-scalar value becomes a null
        // string.
        if ("appName".equals(fieldName)) {
            instance.appName = jsonParser.getValueAsString(null);
        } else if ("appVersion".equals(fieldName)) {
            instance.appVersion = jsonParser.getValueAsString(null);
        } else if ("model".equals(fieldName)) {
            instance.model = jsonParser.getValueAsString(null);
        } else if ("osVersion".equals(fieldName)) {
            instance.osVersion = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(AppInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are omitted rather than written as JSON null, so parsing the output leaves
        // them null again.
        if (object.appName != null) {
            jsonGenerator.writeStringField("appName", object.appName);
        }
        if (object.appVersion != null) {
            jsonGenerator.writeStringField("appVersion", object.appVersion);
        }
        if (object.model != null) {
            jsonGenerator.writeStringField("model", object.model);
        }
        if (object.osVersion != null) {
            jsonGenerator.writeStringField("osVersion", object.osVersion);
        }
        // Only closes the object when this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
