/*
 * Describes a class: its type, its fields and, through getSuper, its superclass's descriptor.
 */
package app.reflect;

import schema.FieldInfo;

public interface Descriptor {
    Class<?> getType();

    FieldInfo[] getFields();

    Descriptor getSuper();
}
