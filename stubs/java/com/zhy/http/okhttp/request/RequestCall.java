/*
 * Part of the okhttputils replacement: one built POST (form, or multipart when files are added),
 * run on OkHttp synchronously or with a StringCallback answered on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    /**
     * Each callback gets id 0, whereas okhttputils passes the builder's id, which defaults to 0
     * but can be set.
     */
    private static final int ID = 0;

    private final String url;
    private final Map<String, String> params;
    private final List<PostFormBuilder.FileInput> files;

    public RequestCall(String url, Map<String, String> params, List<PostFormBuilder.FileInput> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    private Call newCall() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (PostFormBuilder.FileInput f : files) {
                String type = URLConnection.guessContentTypeFromName(f.filename);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(f.key, f.filename, RequestBody.create(mediaType, f.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(OkHttpUtils.resolveUrl(url)).post(body).build();
        return OkHttpUtils.getClient().newCall(request);
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Unlike okhttputils, no onBefore, onAfter or upload-progress calls are made; only onResponse
     * or onError reaches the callback, on the main thread.
     */
    public void execute(final StringCallback callback) {
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliverError(callback, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, c, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final String text = response.body().string();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (callback != null) {
                            callback.onResponse(text, ID);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onError(call, e, ID);
            }
        });
    }
}
