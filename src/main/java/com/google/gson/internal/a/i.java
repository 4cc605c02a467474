/*
 * Converts java.sql.Date values to and from JSON strings of month abbreviation, day and four-digit
 * year, with JSON null mapping to null both ways. The static factory a hands out a new adapter
 * only when the requested raw type is exactly java.sql.Date, so subclasses and java.util.Date fall
 * through to other factories. The untyped read and write bridge to the synchronized a overloads,
 * which share the single DateFormat b of each instance.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class i extends TypeAdapter
{

    public i() {}

    /**
     * Synchronized because SimpleDateFormat keeps parsing state in the instance, which concurrent
     * calls would share.
     */
    public synchronized Date a(JsonReader reader)
    throws IOException {
        Date date;
        if(reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            date = null;
        } else {
            try {
                // The parsed java.util.Date's millisecond value becomes a java.sql.Date;
                // unparseable text becomes JsonSyntaxException.
                date = new Date(b.parse(reader.nextString()).getTime());
            }
            catch(ParseException parseException) {
                throw new JsonSyntaxException(parseException);
            }
        }
        return date;
    }

    public synchronized void a(JsonWriter writer, Date date) throws IOException {
        String s;
        if(date == null) {
            s = null;
        } else {
            s = b.format(date);
        }
        // value with a null string writes a JSON null.
        writer.value(s);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return a(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        a(writer, (Date) value);
    }

    static {
        // Returning null for any other raw type lets Gson try the next factory.
        a = new TypeAdapterFactory() {

            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
                return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new i() : null;
            }

        };
    }

    public static final TypeAdapterFactory a;
    /**
     * Created without a locale, so month names follow the default locale.
     */
    private final DateFormat b = new SimpleDateFormat("MMM d, yyyy");
}
