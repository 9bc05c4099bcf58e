// Stand-in for RichText 3 CacheType (not served here): what the parser may cache.
package com.zzhoujay.richtext;

public enum CacheType {
    all
}
