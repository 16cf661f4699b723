/*
 * Callback interface for writing JSON layout. Each method receives the JsonGenerator that is
 * producing the output, and may throw IOException. The callbacks cover root values, object starts
 * and ends, field separators and array separators. The two constants supply shared defaults for
 * implementations.
 */
package app.core;

import java.io.IOException;

public interface JsonPrettyPrinter {
    /**
     * Interface fields are implicitly public, static and final, so this separator factory is
     * created once and shared by every implementation.
     */
    static SeparatorFactory DEFAULT_SEPARATORS = SeparatorFactory.createDefault();

    /**
     * A single space, wrapped as a SerializedString.
     */
    public static com.fasterxml.jackson.core.io.SerializedString DEFAULT_INDENTER = new com.fasterxml.jackson.core.io.SerializedString(" ");

    void writeRootValueSeparator(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    void writeStartObject(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    void writeObjectEntrySeparator(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    void writeObjectFieldValueSeparator(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    void beforeObjectEntries(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    void writeStartArray(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    /**
     * nrOfEntries is the number of entries written in the object being closed, so an
     * implementation can tell an empty object (0) from a non-empty one.
     */
    void writeEndObject(com.fasterxml.jackson.core.JsonGenerator generator, int nrOfEntries) throws IOException;

    void writeArrayValueSeparator(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

    /**
     * nrOfValues is the number of values written in the array being closed.
     */
    void writeEndArray(com.fasterxml.jackson.core.JsonGenerator generator, int nrOfValues) throws IOException;

    void beforeArrayValues(com.fasterxml.jackson.core.JsonGenerator generator) throws IOException;

}
