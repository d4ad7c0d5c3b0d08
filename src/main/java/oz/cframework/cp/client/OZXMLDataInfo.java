package oz.cframework.cp.client;

/** Data sets read from XML. */
public class OZXMLDataInfo extends OZServiceDataInfo {
}
