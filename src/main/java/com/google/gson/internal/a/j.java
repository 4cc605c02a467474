/*
 * Converts java.sql.Time to and from JSON strings holding a twelve-hour time with seconds and an
 * AM/PM marker, with JSON null mapping to null both ways. The factory a returns a fresh adapter
 * only for the exact raw type java.sql.Time. The untyped read and write delegate to synchronized a
 * overloads that share one DateFormat per instance.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class j extends TypeAdapter {

    public static final TypeAdapterFactory a = new TypeAdapterFactory() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Any other raw type, subclasses included, gets null so Gson tries the next factory.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new j() : null;
        }

    };
    private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

    public j() {}

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        a(writer, (Time) value);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return a(reader);
    }

    /**
     * Synchronized so concurrent calls do not interleave on the shared formatter.
     */
    public synchronized Time a(JsonReader reader) throws IOException {
        if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            Time time = null;
            return time;
        }
        try {
            // Unparseable text falls to the catch below and becomes JsonSyntaxException.
            Date date = b.parse(reader.nextString());
            Time time1 = new Time(date.getTime());
            return time1;
        }
        catch(ParseException parseException) {
            throw new JsonSyntaxException(parseException);
        }
    }

    public synchronized void a(JsonWriter writer, Time time) throws IOException {
        String s;
        if(time == null) {
            s = null;
        } else {
            // The pattern has no date fields, so only the time of day reaches the JSON.
            s = b.format(time);
        }
        writer.value(s);
    }

}
