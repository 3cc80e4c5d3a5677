/*
 * Part of the okhttputils replacement: collects a POST's URL, form fields and files.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder {

    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges these fields into those already added, whereas okhttputils' params replaces the whole
     * map, dropping earlier addParams calls.
     */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(params), new ArrayList<>(files));
    }
}
