package oz.cframework.cp.client;

/** Reads the data sets a report names, from files beside the report or inline data. */
public class OZDataManager {
}
