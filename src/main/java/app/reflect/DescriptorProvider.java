/*
 * Looks up the Descriptor for a given class.
 */
package app.reflect;

public interface DescriptorProvider {
    Descriptor getDescriptor(Class<?> clazz);
}
