package com.belsatra.weixiao.model.jentity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * The plain answer of the school API: {"result": true|false, "message": ...}.
 * message is the server's text; when the server sends an object or array there, its JSON text is kept.
 */
public class ResultEntity implements Serializable {

	private boolean result;
	@JsonAdapter(MessageAdapter.class)
	private String message;

	public boolean isResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Reads "message" as text whatever its JSON kind: a string as is, a number or boolean as its text,
	 * an object or array as its JSON.
	 */
	static class MessageAdapter extends TypeAdapter<String> {
		@Override
		public void write(JsonWriter out, String value) throws IOException {
			// Always writes a JSON string, so a message read from an object goes back out quoted.
			out.value(value);
		}

		@Override
		public String read(JsonReader in) throws IOException {
			// Each branch consumes exactly one value. A kind left unread would break parsing of
			// the rest of the answer.
			JsonToken token = in.peek();
			if (token == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
				// parseReader reads the whole nested value, so {"a":1} becomes the text {"a":1}
				// and the reader ends after it.
				JsonElement element = JsonParser.parseReader(in);
				return element.toString();
			}
			if (token == JsonToken.BOOLEAN) {
				return String.valueOf(in.nextBoolean());
			}
			// Strings and numbers both end here. A number comes back as its literal text, e.g.
			// 12.0 stays "12.0".
			return in.nextString();
		}
	}
}
