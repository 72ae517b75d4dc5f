// Stand-in for Gson's field-name annotation under its shrunk name w3.c_2 (the served Gson has
// no such class): the JSON key of a field. The parsers that read it pass it to Gson through a
// FieldNamingStrategy.
package w3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c_2 {
    String value();
}
