package io.swagger.client.feed.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serializes the enum as its wire string, not its constant name.
 */
public class FeedPost$PostTypeEnum$Adapter extends TypeAdapter<FeedPost$PostTypeEnum> {
    @Override
    public void write(JsonWriter jsonWriter, FeedPost$PostTypeEnum enumeration) throws IOException {
        // enumeration must be non-null, because getValue is called on it directly.
        jsonWriter.value(enumeration.getValue());
    }

    @Override
    public FeedPost$PostTypeEnum read(JsonReader jsonReader) throws IOException {
        // Unknown strings come back as null through fromValue instead of throwing.
        return FeedPost$PostTypeEnum.fromValue(String.valueOf(jsonReader.nextString()));
    }
}
