/*
 * Retrofit converter factory for String return types: the reply body is read whole and given back
 * as text. Other types get null, so Retrofit moves on to the next factory.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String replies over as the raw body text.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return (Converter<ResponseBody, String>) ResponseBody::string;
    }
}
