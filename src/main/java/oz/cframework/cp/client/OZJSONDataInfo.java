package oz.cframework.cp.client;

/** Data sets read from JSON. */
public class OZJSONDataInfo extends OZServiceDataInfo {
}
