/*
 * Converts java.sql.Timestamp to and from a JSON string of the form yyyy-MM-dd HH:mm:ss for Gson,
 * using one SimpleDateFormat in both directions.
 */
package com.priteren.smart.freezer.util.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Gson 的 Timestamp 转换，格式 yyyy-MM-dd HH:mm:ss
 */
public class TimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

    public static final String TAG = "TimestampTypeAdapter";

    /**
     * The pattern has no fraction of a second, so milliseconds are dropped on write; the default
     * time zone and locale apply in both directions.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(mFormat.format(src));
    }

    @Override
    public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return new Timestamp(mFormat.parse(json.getAsString()).getTime());
        } catch (ParseException e) {
            // Wrapping the ParseException lets Gson report a malformed date as a JSON error
            // instead of a checked exception.
            throw new JsonParseException(e);
        }
    }
}
