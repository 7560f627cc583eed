package app.urlparse;

import android.text.TextUtils;

import java.util.ArrayList;

import cache.BoundedCache;
import cache.Cache;
import renvorio.RenvoRioManager;
import v5.s_2;

/**
 * 用domainUrl替换URL的scheme、host、port和路径前缀，并缓存替换后的路径
 */
public class CachingUrlParser implements UrlParser {
    public Cache<String, String> cache;

    @Override
    public void initialize(RenvoRioManager config) {
        // The cache holds at most 100 entries.
        this.cache = new BoundedCache<>(100);  // 或者根据需求调整大小
    }

    /**
     * The key is plain concatenation of both f() strings. For example, "/a" + "/bc" gives "/a/bc",
     * the same key as "/ab" + "/c".
     */
    public final String buildKey(s_2 domainUrl, s_2 url) {
        return domainUrl.f() + url.f();
    }

    @Override
    public s_2 parseUrl(s_2 domainUrl, s_2 url) {
        if (domainUrl == null) {
            return url;
        }
        // On a cache hit the segments are not rebuilt; the cached string is passed to c() instead.
        s_2.a_2 builder = url.l();
        // 如果cached为空则进行替换
        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url)))) {
            // 清空原始URL中的path部分
            for (int i = 0; i < url.o(); i++) {
                builder.j(0);
            }

            // 构造基于domainUrl的URL
            ArrayList<String> segments = new ArrayList<>();
            // domainUrl's g() entries come first, then url's.
            segments.addAll(domainUrl.g());
            segments.addAll(url.g());

            for (String segment : segments) {
                builder.a(segment);
            }
        } else {
            builder.c(cache.get(buildKey(domainUrl, url)));
        }

        // These three calls run on both the hit and the miss path.
        builder.l(domainUrl.a);
        builder.f(domainUrl.d);
        builder.h(domainUrl.e);

        // 创建更新后的URL
        s_2 updatedUrl = builder.b();
        // Only a miss, or an empty cached value, stores the result, so each key is written once.
        if (TextUtils.isEmpty(cache.get(buildKey(domainUrl, url)))) {
            cache.put(buildKey(domainUrl, url), updatedUrl.f());
        }

        // 返回更新后的URL
        return updatedUrl;
    }
}
