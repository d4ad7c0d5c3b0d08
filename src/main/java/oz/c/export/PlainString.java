package oz.c.export;

// string type 0
public class PlainString extends SstRecord {
}
