package com.obmevia.qiezisocial.model.callback;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the response body as JSON into the type argument that the (anonymous) subclass gives,
 * e.g. {@code new JsonCallback<BaseEntry<UserEntry>>() {...}}; String gets the body as text.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type type = Object.class;
        Class<?> cls = getClass();
        while (cls != null && !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        String body = response.body().string();
        response.close();
        if (type == String.class) {
            return (T) body;
        }
        return Convert.fromJson(body, type);
    }
}
