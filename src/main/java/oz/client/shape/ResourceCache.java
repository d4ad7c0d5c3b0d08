/*
 * Keeps one Picture2 per item URI, created with this cache's loader and scale on first request and
 * reused after that. A picture counts as local when its URI begins with the file URL built from
 * baseUrl.
 */
package oz.client.shape;

import oz.ByteCache;
import oz.api.OZReportAPI;
import oz.client.Picture2;
import oz.client.resource.ResourceLoader;

public class ResourceCache {
    private int scale;
    private ResourceLoader loader;
    private ByteCache entries;
    private String baseUrl;

    public ResourceCache(ResourceLoader loader, String baseUrl, int scale) {
        this.scale = scale;
        this.loader = loader;
        // For a base of "res" the stored prefix is "file:/res/", which URIs must start with to
        // count as local.
        this.baseUrl = "file:/" + baseUrl + "/";
        this.entries = new ByteCache();
    }

    /**
     * On a miss the picture is built and stored, printing is forced off under the report API, and
     * the last constructor argument is true for non-local URIs. On a hit only the default width is
     * updated and printing is ignored.
     */
    public Picture2 getEntry(String itemUri, boolean printing, int defaultWidth) {
        boolean isLocalResource = false;
        Picture2 pic;
        if (!this.entries.containsKey(itemUri)) {
            // URIs with "data:" starting at offset 5 are never tested against the base URL, so
            // they stay non-local.
            if (!itemUri.startsWith("data:", 5)) {
                isLocalResource = itemUri.indexOf(this.baseUrl) == 0;
            }
            pic = new Picture2(this.loader, this.scale, OZReportAPI.isAPI() ? false : printing, defaultWidth, !isLocalResource);
            pic.setSource(itemUri);
            this.entries.put(itemUri, pic);
        } else {
            pic = (Picture2)this.entries.get(itemUri);
            pic.setDefaultWidth(defaultWidth);
        }
        return pic;
    }

    /**
     * Unknown URIs leave the cache unchanged.
     */
    public void removeEntry(String itemUri) {
        Picture2 pic = null;
        if (this.entries.containsKey(itemUri)) {
            this.entries.remove(itemUri);
            pic = (Picture2)this.entries.get(itemUri);
            pic = null;
        }
    }
}
