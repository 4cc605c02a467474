/*
 * Wraps a field's declared-type adapter and, when writing, may swap in the adapter for the value's
 * runtime class. Reads always go to the declared adapter, since the JSON carries no runtime type.
 * h's bound fields build one of these for each write.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class k<T> extends TypeAdapter<T>
{

    private final TypeAdapter<T> b;
    private final Type c;
    private final Gson a;

    k(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        a = gson;
        b = delegate;
        c = declaredType;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return b.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter adapter = b;
        Type type = a(c, value);
        // The type differs only when a replaced it with value.getClass(); e.g. a field declared
        // Object holding an Integer is written with Gson's Integer adapter.
        if(type != c) {
            TypeAdapter runtimeAdapter = a.getAdapter(TypeToken.get(type));
            // prefer the declared adapter over a reflective one for the runtime type
            if((runtimeAdapter instanceof h.a_2) && !(b instanceof h.a_2))
            runtimeAdapter = b;
            adapter = runtimeAdapter;
        }
        adapter.write(writer, value);
    }

    private Type a(Type type, Object value) {
        // Only Object, type variables and Class types are refined; parameterized and generic array
        // types keep the declared form, as does every null value.
        if(value != null && (type == Object.class || (type instanceof TypeVariable) || (type instanceof Class)))
        type = value.getClass();
        return type;
    }

}
