/*
 * Retrofit converter factory that turns a reply body into an org.json JSONObject when the declared
 * return type is exactly JSONObject. For any other type it returns null, which lets Retrofit try
 * the next registered factory.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses JSONObject replies with org.json.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != JSONObject.class) {
            return null;
        }
        return (Converter<ResponseBody, JSONObject>) body -> {
            try {
                return new JSONObject(body.string());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
        };
    }
}
