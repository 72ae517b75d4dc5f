// Stand-in for Gson's field-name annotation under the name json.JsonField (the same annotation as
// w3.c_2, under the name the request bodies and task models use): the JSON key of a field.
// com.google.gson.e_2 builds the Gson that reads it.
package json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String value();
}
