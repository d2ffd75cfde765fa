/*
 * Reads and writes AccountInfo as JSON with Jackson streaming calls. parse walks one object field
 * by field and hands each value to parseField, which fills the matching field and passes the
 * nested context object to the AccountContext mapper. serialize writes the fields back, nesting
 * context the same way.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AccountInfo$$JsonObjectMapper extends JsonMapper<AccountInfo> {
    /**
     * Looked up once through LoganSquare and shared by parse and serialize for the context field.
     */
    private static final JsonMapper<AccountInfo.AccountContext> COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_ACCOUNTINFO_ACCOUNTCONTEXT__JSONOBJECTMAPPER = LoganSquare.mapperFor(AccountInfo.AccountContext.class);

    @Override
    public AccountInfo parse(JsonParser jsonParser) throws IOException {
        AccountInfo instance = new AccountInfo();
        // A parser that has not been advanced yet has no current token, so the first token is read
        // here.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or an array, is skipped and yields
        // null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Consumes any nested structure that an unrecognized field left unread, so the next
            // nextToken lands on a field name or the closing brace.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(AccountInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Unknown names are ignored; a missing exp stays 0 and missing strings stay null.
        if ("context".equals(fieldName)) {
            instance.context = COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_ACCOUNTINFO_ACCOUNTCONTEXT__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("exp".equals(fieldName)) {
            instance.exp = jsonParser.getValueAsLong();
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("role".equals(fieldName)) {
            instance.role = jsonParser.getValueAsString(null);
        } else if ("sub".equals(fieldName)) {
            instance.sub = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(AccountInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false, only the fields are written, into an object the caller has
        // already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.context != null) {
            jsonGenerator.writeFieldName("context");
            COM_OBMEDEX_APP_ZESPORT2_CLIENT_JSON_ACCOUNTINFO_ACCOUNTCONTEXT__JSONOBJECTMAPPER.serialize(object.context, jsonGenerator, true);
        }
        // exp is always written, while null strings and a null context are left out.
        jsonGenerator.writeNumberField("exp", object.exp);
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.role != null) {
            jsonGenerator.writeStringField("role", object.role);
        }
        if (object.sub != null) {
            jsonGenerator.writeStringField("sub", object.sub);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
