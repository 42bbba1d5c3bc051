package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a services API descriptor (outside library); only the members this app calls. */
public class Api {

    final BaseClientBuilder clientBuilder = new BaseClientBuilder();

    public static class BaseClientBuilder {
        /** Scopes the API needs for the given options: the location stand-in needs none. */
        public List<Object> getImpliedScopes(Object options) {
            return new ArrayList<>();
        }
    }
}
