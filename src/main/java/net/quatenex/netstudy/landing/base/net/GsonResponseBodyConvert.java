/*
 * Retrofit converter that parses a response body with a Gson TypeAdapter and rejects any result
 * whose BaseResponse envelope reports failure. A rejection is thrown as a ServerException carrying
 * the server's code, message, title and raw body, and it reaches the observer's onError.
 */
package net.quatenex.netstudy.landing.base.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConvert<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConvert(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into a string first, so the raw text can be attached to a failure
        // exception.
        String response = value.string();

        MediaType mediaType = value.contentType();
        // The charset comes from the Content-Type header, falling back to the platform default
        // when the header or its charset is absent.
        Charset charset = mediaType != null ? mediaType.charset(Charset.defaultCharset()): Charset.defaultCharset();
        ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes(charset));
        InputStreamReader isr = new InputStreamReader(bais, charset);
        JsonReader jsonReader = gson.newJsonReader(isr);
        try{
            T result = adapter.read(jsonReader);
            if (result instanceof BaseResponse){
                BaseResponse baseResponse = (BaseResponse) result;
                // A parsed envelope with isOk false becomes an error: its code is copied, a blank
                // message or title becomes an empty string, and the raw body is kept in data.
                if (!baseResponse.isOk()) {
                    value.close();
                    HttpExceptionHandle.ServerException ex = new HttpExceptionHandle.ServerException();
                    ex.code = baseResponse.getCode();
                    ex.message = ValidateUtil.isBlank(baseResponse.getMsg()) ? "" : baseResponse.getMsg();
                    ex.title = !ValidateUtil.isBlank(baseResponse.getTitle()) ? baseResponse.getTitle() : "";
                    ex.data = response;
                    throw ex;
                }
            }
            return result;
        }finally {
            value.close();
        }
    }
}
