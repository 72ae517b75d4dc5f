package schema;

/** A field of a described type, as app.reflect.Descriptor lists them; no member of it is called. */
public interface FieldInfo {
}
