package app.urlparse;

import android.text.TextUtils;

import java.util.ArrayList;

import cache.BoundedCache;
import cache.Cache;
import retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

/**
 * 用domainUrl替换URL的scheme、host、port和路径前缀，并缓存替换后的路径
 */
public class CachingUrlParser implements UrlParser {
    public Cache<String, String> cache;

    @Override
    public void initialize(RetrofitUrlManager config) {
        // The cache holds at most 100 entries.
        this.cache = new BoundedCache<>(100);  // 或者根据需求调整大小
    }

    /**
     * The key is plain concatenation of both encodedPath() strings. For example, "/a" + "/bc" gives "/a/bc",
     * the same key as "/ab" + "/c".
     */
    public final String buildKey(HttpUrl domainUrl, HttpUrl url) {
        return domainUrl.encodedPath() + url.encodedPath();
    }

    @Override
    public HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url) {
        if (domainUrl == null) {
            return url;
        }
        // On a cache hit the segments are not rebuilt; the cached string is passed to encodedPath() instead.
        HttpUrl.Builder builder = url.newBuilder();
        // 如果cached为空则进行替换
        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url)))) {
            // 清空原始URL中的path部分
            for (int i = 0; i < url.pathSize(); i++) {
                builder.removePathSegment(0);
            }

            // 构造基于domainUrl的URL
            ArrayList<String> segments = new ArrayList<>();
            // domainUrl's encodedPathSegments() entries come first, then url's.
            segments.addAll(domainUrl.encodedPathSegments());
            segments.addAll(url.encodedPathSegments());

            for (String segment : segments) {
                builder.addEncodedPathSegment(segment);
            }
        } else {
            builder.encodedPath(cache.get(buildKey(domainUrl, url)));
        }

        // These three calls run on both the hit and the miss path.
        builder.scheme(domainUrl.scheme());
        builder.host(domainUrl.host());
        builder.port(domainUrl.port());

        // 创建更新后的URL
        HttpUrl updatedUrl = builder.build();
        // Only a miss, or an empty cached value, stores the result, so each key is written once.
        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url)))) {
            cache.put(buildKey(domainUrl, url), updatedUrl.encodedPath());
        }

        // 返回更新后的URL
        return updatedUrl;
    }
}
