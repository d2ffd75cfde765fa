/*
 * Maps AccountContext to and from one JSON object. parse advances to the object, loops over its
 * fields through parseField, and returns null for any other value; serialize writes the fields,
 * adding the braces only when asked.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AccountInfo$AccountContext$$JsonObjectMapper extends JsonMapper<AccountInfo.AccountContext> {
    @Override
    public AccountInfo.AccountContext parse(JsonParser jsonParser) throws IOException {
        AccountInfo.AccountContext instance = new AccountInfo.AccountContext();
        // Positions a fresh parser on its first token before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Stops at the matching END_OBJECT; skipChildren after each field steps over an unknown
        // nested object or array, so the loop stays at this object's level.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(AccountInfo.AccountContext instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Booleans use getValueAsBoolean and the registration date a long; a value that cannot
        // convert gives false or 0 rather than an error, and unknown names are skipped.
        if ("active".equals(fieldName)) {
            instance.active = jsonParser.getValueAsBoolean();
        } else if ("app_id".equals(fieldName)) {
            // getValueAsString(null) leaves a string field null when the JSON value is null.
            instance.app_id = jsonParser.getValueAsString(null);
        } else if ("email".equals(fieldName)) {
            instance.email = jsonParser.getValueAsString(null);
        } else if ("email_validated".equals(fieldName)) {
            instance.email_validated = jsonParser.getValueAsBoolean();
        } else if ("first_name".equals(fieldName)) {
            instance.first_name = jsonParser.getValueAsString(null);
        } else if ("last_name".equals(fieldName)) {
            instance.last_name = jsonParser.getValueAsString(null);
        } else if ("locale".equals(fieldName)) {
            instance.locale = jsonParser.getValueAsString(null);
        } else if ("registration_date".equals(fieldName)) {
            instance.registration_date = jsonParser.getValueAsLong();
        } else if ("tz".equals(fieldName)) {
            instance.tz = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(AccountInfo.AccountContext object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // active, email_validated and registration_date are primitives and are always written;
        // each string is written only when non-null, so a round trip keeps absent strings absent.
        jsonGenerator.writeBooleanField("active", object.active);
        if (object.app_id != null) {
            jsonGenerator.writeStringField("app_id", object.app_id);
        }
        if (object.email != null) {
            jsonGenerator.writeStringField("email", object.email);
        }
        jsonGenerator.writeBooleanField("email_validated", object.email_validated);
        if (object.first_name != null) {
            jsonGenerator.writeStringField("first_name", object.first_name);
        }
        if (object.last_name != null) {
            jsonGenerator.writeStringField("last_name", object.last_name);
        }
        if (object.locale != null) {
            jsonGenerator.writeStringField("locale", object.locale);
        }
        jsonGenerator.writeNumberField("registration_date", object.registration_date);
        if (object.tz != null) {
            jsonGenerator.writeStringField("tz", object.tz);
        }
        // Closes the object only if this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
