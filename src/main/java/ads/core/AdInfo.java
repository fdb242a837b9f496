/*
 * A plain holder that Ad fills when a load succeeds. Its fields are public and mutable.
 */
package ads.core;

/**
 * What one ad slot delivered: its url and the content loaded from it.
 */
public class AdInfo {
    public String url;
    public String content;
}
