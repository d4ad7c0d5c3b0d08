package oz.c.export;

// string type 1
public class UnicodeString extends SstRecord {
}
