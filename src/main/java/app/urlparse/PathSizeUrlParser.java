/*
 * Rewrites a request URL onto a base URL, dropping a leading count of request path segments named
 * by a baseurl_path_size entry in the fragment. parseUrl reads that count and strips the entry
 * out, keeping any other fragment text. It then builds the path as the base segments plus the
 * remaining request segments, or reuses the path cached under the same base path, request path and
 * count. Scheme, host and port come from the base URL, and initialize must run first to create the
 * cache.
 */
package app.urlparse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cache.BoundedCache;
import cache.Cache;
import retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

/**
 * 通过#baseurl_path_size参数来推断是否需要保留之前的URL中的某些部分，或者完全替换它们。
 */
public class PathSizeUrlParser implements UrlParser {
    public Cache<String, String> cache;

    @Override
    public void initialize(RetrofitUrlManager config) {
        this.cache = new BoundedCache<>(100);
    }

    /**
     * For example, "/api" + "/v1/users" with pathSize 1 gives "/api/v1/users1".
     */
    public final String buildKey(HttpUrl domainUrl, HttpUrl url, int pathSize) {
        return domainUrl.encodedPath() + url.encodedPath() + pathSize;
    }

    @Override
    public HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url) {
        if (domainUrl == null) {
            return url;
        }

        HttpUrl.Builder builder = url.newBuilder();
        int pathSize;
        String fragment = url.fragment();
        StringBuffer stringBuffer = new StringBuffer();
        // url.fragment() is the text after the first '#', so ".../v1#baseurl_path_size=1" arrives
        // here as "baseurl_path_size=1". That gives pathSize 1 and leaves no fragment. A count
        // that is not numeric makes parseInt throw NumberFormatException.
        if (fragment.indexOf("#") == -1) {
            String[] split = fragment.split("=");
            pathSize = split.length > 1 ? Integer.parseInt(split[1]) : 0;
        } else if (fragment.indexOf("#baseurl_path_size=") == -1) {
            // For "baseurl_path_size=2#x", the text after the '#' ("x") is kept as the fragment
            // and the part before it yields 2.
            int index = fragment.indexOf("#");
            stringBuffer.append(fragment.substring(index + 1, fragment.length()));
            String substring = fragment.substring(0, index);
            String[] split = substring.split("=");
            pathSize = split.length > 1 ? Integer.parseInt(split[1]) : 0;
        } else {
            // For "x#baseurl_path_size=2#y" this gives ["x", "2#y"]. "x" is kept, then "#y" is
            // appended with its '#', so the fragment becomes "x#y" and pathSize is 2. With nothing
            // after the marker, split drops the trailing empty piece and pathSize falls to 0.
            String[] split = fragment.split("#baseurl_path_size=");
            stringBuffer.append(split[0]);
            if (split.length > 1) {
                int index = split[1].indexOf("#");
                if (index == -1) {
                    pathSize = Integer.parseInt(split[1]);
                } else {
                    stringBuffer.append(split[1].substring(index, split[1].length()));
                    String substring = split[1].substring(0, index);
                    pathSize = !TextUtils.isEmpty(substring) ? Integer.parseInt(substring) : 0;
                }
            } else {
                pathSize = 0;
            }
        }
        // An empty remainder removes the fragment entirely.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            builder.fragment(null);
        } else {
            builder.fragment(stringBuffer.toString());
        }

        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url, pathSize)))) {
            // 清空原始URL中的path部分
            for (int i = 0; i < url.pathSize(); i++) {
                builder.removePathSegment(0);
            }
            ArrayList<String> segments = new ArrayList<>();
            // For base /api and request /v1/users/5 with pathSize 1, the new path is /api/users/5.
            segments.addAll(domainUrl.encodedPathSegments());
            // The first pathSize entries of url's encodedPathSegments() are dropped. For example, pathSize() = 4 and
            // pathSize = 1 append entries 1 to 3 after domainUrl's entries. Equal sizes append
            // none.
            if (url.pathSize() > pathSize) {
                List<String> urlSegments = url.encodedPathSegments();
                for (int i = pathSize; i < urlSegments.size(); i++) {
                    segments.add(urlSegments.get(i));
                }
            } else if (url.pathSize() < pathSize) {
                // A pathSize larger than url.pathSize() is rejected rather than clamped.
                throw new IllegalArgumentException(String.format("Your final path is %s, the pathSize = %d, but the #baseurl_path_size = %d, #baseurl_path_size must be less than or equal to pathSize of the final path", url.scheme() + "://" +url.host() + url.encodedPath(), url.pathSize(), pathSize));
            }
            for (String segment : segments) {
                builder.addEncodedPathSegment(segment);
            }
        } else {
            builder.encodedPath(cache.get(buildKey(domainUrl, url, pathSize)));
        }

        // 替换scheme, domain, port
        builder.scheme(domainUrl.scheme());
        builder.host(domainUrl.host());
        builder.port(domainUrl.port());

        // 创建更新后的URL
        HttpUrl updatedUrl = builder.build();
        // Only a first build is stored, so a cached path stays as it was first computed.
        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url, pathSize)))) {
            cache.put(buildKey(domainUrl, url, pathSize), updatedUrl.encodedPath());
        }

        return updatedUrl;
    }

}
