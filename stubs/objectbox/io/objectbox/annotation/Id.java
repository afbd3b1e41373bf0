// Stand-in for ObjectBox (io.objectbox) on machines where no served artifact holds its native
// library (Linux on Arm): an in-memory object store with the members that the app's generated
// ObjectBox files and ImageRepository call. See BoxStore.java.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
}
