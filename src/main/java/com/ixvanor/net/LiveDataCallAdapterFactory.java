/*
 * For each ApiService method that returns LiveData<X>, this factory reports X as the type Gson
 * must parse. It gives every call its own LiveData, which holds one Call.
 */
package com.ixvanor.net;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Turns a call into LiveData: the call starts when the LiveData becomes active and posts the parsed answer, or null on failure. */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try its other adapter factories for this return type.
        if (getRawType(returnType) != LiveData.class) return null;
        // The return type must carry a type argument, since it is cast to ParameterizedType; for
        // LiveData<BaseResult<X>> the result is BaseResult<X>.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Object> adapt(Call<Object> call) {
                return new LiveData<Object>() {
                    private boolean started;

                    @Override
                    protected void onActive() {
                        // onActive runs each time the number of observers goes from none to some.
                        // Without this flag a returning screen would enqueue the same Call again,
                        // which Retrofit refuses for a Call that has already run.
                        if (started) return;
                        started = true;
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // body() is null for non-2xx answers, so HTTP errors also reach
                                // observers as null; postValue may be called from any thread.
                                postValue(response.body());
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                postValue(null);
                            }
                        });
                    }
                };
            }
        };
    }
}
