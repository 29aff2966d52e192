/*
 * Holds one compiled marker for each kind of deep link. Splitting a link around its marker leaves
 * the part after the marker at index 1.
 */
package helpers;

import java.util.regex.Pattern;

/**
 * Splits a deep link at its path marker: split(link)[1] is what follows the marker.
 */
public class DeepLinkPatterns {

    /**
     * The dots are escaped so they match only a literal dot. Unescaped, a dot would match any
     * character.
     */
    public static final Pattern referralPattern = Pattern.compile("links\\.example/referralurl/");
    public static final Pattern sharePattern = Pattern.compile("links\\.example/share/");
    public static final Pattern categoryPattern = Pattern.compile("links\\.example/category/");
    public static final Pattern articlePattern = Pattern.compile("links\\.example/article/");
    /**
     * The slash must come straight after "openurl". In a link holding "openurl2/" the next
     * character is "2", so that link does not split on this pattern, and the same goes for
     * "openurlexternally/".
     */
    public static final Pattern openUrlPattern = Pattern.compile("links\\.example/openurl/");
    public static final Pattern openUrl2Pattern = Pattern.compile("links\\.example/openurl2/");
    public static final Pattern openUrlExternallyPattern = Pattern.compile("links\\.example/openurlexternally/");
}
