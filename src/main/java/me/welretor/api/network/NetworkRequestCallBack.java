/*
 * Turns a Volley string reply into a typed ApiResponse and routes it. A reply with success set
 * goes to handleResponse. A reply with success false goes to handleServerError, with its message
 * wrapped in a ResponseException. Transport errors are only logged here unless a subclass
 * overrides onErrorResponse.
 */
package me.welretor.api.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.ApiResponse;
import me.welretor.api.services.ResponseException;
import me.welretor.util.DDLog;

public abstract class NetworkRequestCallBack<T> implements Response.Listener<String>, Response.ErrorListener {

    @Override
    public void onResponse(String json) {
        // The payload type comes from the subclass's generic superclass, so the callback must be a
        // direct subclass with a concrete type argument; for example, new
        // NetworkRequestCallBack<Boolean>(){} yields Boolean.
        Type dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ApiResponse<T> response = ServerApi.GSON.fromJson(json, TypeToken.getParameterized(ApiResponse.class, dataType).getType());
        if (response.isSuccess()) {
            handleResponse(response);
        } else {
            handleServerError(new ResponseException(response.getMessage()));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DDLog.e("Request failed " + error);
    }

    protected abstract void handleResponse(ApiResponse<T> response);

    protected abstract void handleServerError(ResponseException serverError);
}
