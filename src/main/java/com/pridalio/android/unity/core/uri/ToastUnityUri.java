package com.pridalio.android.unity.core.uri;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastUnityUri {

    private static final String TOAST_SCHEME = "toast";

    private String mScheme;
    private String mHost;
    private List<PathSegment> mPathSegments;
    /**
     * Count of variable segments. addPathWithVariable is the only place that increases it.
     */
    private int mVariableCount;

    private ToastUnityUri(final String scheme, final String host) {
        mScheme = scheme;
        mHost = host;
        mVariableCount = 0;
        mPathSegments = new ArrayList<>();
    }

    /**
     * Literal segments are stored lowercased, so the name that toUriString writes out may differ
     * in case from the input.
     */
    private void addPathWithLower(final String pathName) {
        mPathSegments.add(new StringPathSegment(pathName.toLowerCase()));
    }

    private void addPathWithVariable(final String pathVariable) {
        mPathSegments.add(new VariablePathSegment(pathVariable));
        mVariableCount += 1;
    }

    public static ToastUnityUri of(final String host, final String... pathSegments) {
        ToastUnityUri result = new ToastUnityUri(TOAST_SCHEME, host);
        for (String path : pathSegments) {
            result.addPathWithLower(path);
        }
        return result;
    }

    public static ToastUnityUri parse(final String uriString) {
        Uri uri = Uri.parse(uriString);
        // Any scheme other than toast is rejected here, so every parsed instance carries the toast
        // scheme.
        if (!uri.getScheme().equals(TOAST_SCHEME)) {
            throw new RuntimeException(uriString  + " MUST starts with " + TOAST_SCHEME + "://");
        }
        ToastUnityUri result = new ToastUnityUri(TOAST_SCHEME, uri.getHost());
        for (String path : uri.getPathSegments()) {
            // Segments wrapped in braces, e.g. "{id}", are path variables
            if (path.startsWith("{") && path.endsWith("}")) {
                // The braces are stripped and the name keeps its case. For example, {userId}
                // becomes a variable named userId.
                result.addPathWithVariable(path.substring(1, path.length() - 1));
            } else {
                result.addPathWithLower(path);
            }
        }
        return result;
    }

    public Map<String, String> getPathVariables(final String uriString) {
        Map<String, String> result = new HashMap<>();
        List<String> uriPathSegments = Uri.parse(uriString).getPathSegments();
        for (int i = 0; i < mPathSegments.size(); i ++) {
            PathSegment ps = mPathSegments.get(i);
            if (ps.isVariable()) {
                result.put(ps.name(), uriPathSegments.get(i));
            }
        }
        return result;
    }

    public int getVariablesCount() {
        return mVariableCount;
    }

    public boolean isMatch(final String uriString) {
        boolean result = false;

        Uri uri = Uri.parse(uriString);
        // Scheme and host must be exactly equal, and the segment counts must agree, before any
        // segment is compared.
        if (uri.getScheme().equals(mScheme) && uri.getHost().equals(mHost)) {
            List<String> uriPathList = uri.getPathSegments();
            if (uriPathList.size() == mPathSegments.size()) {
                for (int i = 0; i < mPathSegments.size(); i++) {
                    PathSegment ps = mPathSegments.get(i);
                    // A variable accepts any value at its position, while a literal must equal the
                    // incoming segment exactly. The first mismatch ends the check with false.
                    if (ps.isVariable() || ps.name().equals(uriPathList.get(i))) {
                        continue;
                    }
                    return false;
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return toUriString();
    }

    /**
     * Rebuilds the pattern text with variables wrapped in braces again, so parse output
     * round-trips except that literals come back lowercased.
     */
    public String toUriString() { 
        StringBuilder builder = new StringBuilder(mScheme);
        builder.append("://");
        builder.append(mHost);

        for (PathSegment path : mPathSegments) {
            builder.append("/");
            if (path.isVariable()) {
                builder.append("{").append(path.name()).append("}");
            } else {
                builder.append(path.name());
            }
        }
        return builder.toString();  
    }
}
