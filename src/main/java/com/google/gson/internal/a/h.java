/*
 * Builds reflection-based JSON adapters for ordinary classes. create gets an instance factory from
 * the ConstructorConstructor and binds every declared field that is serialized or deserialized. It
 * walks from the requested type up through each superclass until Object and collects the bound
 * fields in a LinkedHashMap keyed by JSON name. The adapter a_2 reads by constructing an instance
 * and routing each JSON member to its bound field, and writes by visiting the map in insertion
 * order. Each bound field reads through Gson's adapter for its resolved generic type and writes
 * through k, which may switch to the value's runtime type.
 */
package com.google.gson.internal.a;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class h implements TypeAdapterFactory {
    /**
     * Source of the ObjectConstructor that a_2 uses to create instances.
     */
    private final ConstructorConstructor a;
    private final FieldNamingStrategy b;
    private final Excluder c;

    public h(ConstructorConstructor constructor, FieldNamingStrategy fieldNamingStrategy, Excluder excluder) {
        a = constructor;
        b = fieldNamingStrategy;
        c = excluder;
    }

    // True when neither the field's type nor the field itself is excluded
    public boolean a(Field field, boolean serialize) {
        // Called once with serialize true and once with false for each field, so a field can be
        // bound for one direction only.
        return !c.excludeClass(field.getType(), serialize) && !c.excludeField(field, serialize);
    }

    private String a(Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if(annotation == null)
            return b.translateName(field);
        else
            return annotation.value();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        TypeAdapter<T> adapter = null;
        Class<? super T> rawType = typeToken.getRawType();
        // This holds for every reference type, arrays and interfaces included; only primitive
        // classes fail it, and create then returns null so Gson asks another factory.
        if(Object.class.isAssignableFrom(rawType)) {
            ObjectConstructor<T> constructor = a.get(typeToken);
            // Fields are bound once here, when the adapter is made, not on each read or write.
            adapter = new a_2<T>(constructor, a(gson, typeToken, rawType));
        }
        return adapter;
    }

    /**
     * The flag passed as useDeclared is stored as b's deserialized flag i, which a_2 checks before
     * reading; serialize becomes h, which it checks before writing.
     */
    private b a(final Gson context, final Field field, final String name, final TypeToken<?> fieldType, boolean serialize, boolean useDeclared) {
        // isPrimitive looks at the raw field type, so it is true for int but false for Integer.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        return new b(name, serialize, useDeclared) {
            // Looked up once per bound field and reused by every read and write of that field.
            final TypeAdapter<?> a = context.getAdapter(fieldType);

            @Override
            void a(JsonReader reader, Object instance) throws IOException, IllegalAccessException {
                Object fieldValue = a.read(reader);
                // a JSON null leaves primitive fields at their default value
                if(fieldValue != null || !isPrimitive)
                    field.set(instance, fieldValue);
            }

            @Override
            void a(JsonWriter writer, Object instance) throws IOException, IllegalAccessException {
                // Wrapping in k lets a value whose class differs from the declared type be written
                // with the adapter of its actual class.
                Object fieldValue = field.get(instance);
                (new k(context, a, fieldType.getType())).write(writer, fieldValue);
            }
        };
    }

    private Map<String, b> a(Gson gson, TypeToken<?> typeToken, Class<?> rawType) {
        LinkedHashMap<String, b> boundFields = new LinkedHashMap<String, b>();
        // Interfaces bind no fields, so their adapter writes an empty object and skips every
        // member on read.
        if(rawType.isInterface()) {
            return boundFields;
        }
        Type type = typeToken.getType();
        while(rawType != Object.class) {
            Field fields[] = rawType.getDeclaredFields();
            int count = fields.length;
            int index = 0;
            while(index < count) {
                Field field = fields[index];
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if(serialize || deserialize) {
                    field.setAccessible(true);
                    // Type variables are resolved against the type being walked, e.g. a field of
                    // type T in Box<T> becomes String when binding Box<String>.
                    Type fieldType = $Gson$Types.resolve(typeToken.getType(), rawType, field.getGenericType());
                    b boundField = a(gson, field, a(field), TypeToken.get(fieldType), serialize, deserialize);
                    // put returns the earlier entry under the same name, as when a subclass and
                    // its superclass both declare a field of that name or two fields share a
                    // @SerializedName; either case fails adapter creation.
                    b previous = boundFields.put(boundField.g, boundField);
                    if(previous != null)
                        throw new IllegalArgumentException((new StringBuilder()).append(type).append(" declares multiple JSON fields named ").append(previous.g).toString());
                }
                index++;
            }
            // Moves to the superclass with its type arguments carried over, e.g. Sub extends
            // Base<Integer> continues with Base<Integer>, so inherited generic fields resolve too.
            typeToken = TypeToken.get($Gson$Types.resolve(typeToken.getType(), rawType, rawType.getGenericSuperclass()));
            rawType = typeToken.getRawType();
        }
        return boundFields;
    }

    /**
     * One JSON member bound to one field: g is its name, h means it is written and i means it is
     * read; the a overloads read into an instance and write from one.
     */
    static abstract class b
    {

        final String g;
        final boolean h;
        final boolean i;

        abstract void a(JsonReader reader, Object instance) throws IOException, IllegalAccessException;

        abstract void a(JsonWriter writer, Object instance) throws IOException, IllegalAccessException;

        protected b(String name, boolean serialized, boolean deserialized) {
            g = name;
            h = serialized;
            i = deserialized;
        }
    }

    public static final class a_2<T> extends TypeAdapter<T>
    {

        private final ObjectConstructor<T> a;
        private final Map<String, b> b;

        @Override
        public T read(JsonReader reader) throws IOException {
            T instance;
            // A JSON null yields null without calling the constructor.
            if(reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                instance = null;
            } else {
                // The instance exists before any member is read, so fields absent from the JSON
                // keep whatever the constructor left in them.
                instance = a.construct();
                try
                {
                    reader.beginObject();
                    while(reader.hasNext()) {
                        String name = reader.nextName();
                        b boundField = b.get(name);
                        // Unknown names and fields not bound for reading are skipped rather than
                        // rejected, so extra JSON members are tolerated.
                        if(boundField != null && boundField.i) {
                            boundField.a(reader, instance);
                            continue;
                        }
                        reader.skipValue();
                    }
                }
                catch(IllegalStateException illegalStateException)
                {
                    // The reader throws IllegalStateException on an unexpected token, such as a
                    // non-object where beginObject expects one; it surfaces as
                    // JsonSyntaxException.
                    throw new JsonSyntaxException(illegalStateException);
                }
                catch(IllegalAccessException illegalAccessException)
                {
                    // Every bound field was made accessible during binding, so an access failure
                    // is treated as impossible.
                    throw new AssertionError(illegalAccessException);
                }
                reader.endObject();
            }
            return instance;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            if(value == null) {
                writer.nullValue();
            } else {
                writer.beginObject();
                try
                {
                    // Members come out in map insertion order: the requested class's own fields
                    // first, then those of each superclass in turn.
                    for(b boundField : b.values())
                    {
                        if(boundField.h) {
                            writer.name(boundField.g);
                            boundField.a(writer, value);
                        }
                    }
                }
                catch(IllegalAccessException illegalAccessException)
                {
                    throw new AssertionError();
                }
                writer.endObject();
            }
        }


        private a_2(ObjectConstructor<T> constructor, Map<String, b> boundFields) {
            a = constructor;
            b = boundFields;
        }

    }

}
