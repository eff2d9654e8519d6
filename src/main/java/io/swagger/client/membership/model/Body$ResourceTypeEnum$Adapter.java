/*
 * Converts Body$ResourceTypeEnum to and from its JSON string form, writing getValue() and reading
 * through fromValue, so an unrecognised string reads back as null.
 */
package io.swagger.client.membership.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Body$ResourceTypeEnum$Adapter extends TypeAdapter<Body$ResourceTypeEnum> {
    @Override
    public void write(JsonWriter jsonWriter, Body$ResourceTypeEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
    }

    @Override
    public Body$ResourceTypeEnum read(JsonReader jsonReader) throws IOException {
        return Body$ResourceTypeEnum.fromValue(String.valueOf(jsonReader.nextString()));
    }
}
