// Stand-in for andbase's ORM @Column (not served by any registry): a field stored in this column; without a
// type, the SQL type follows the field type (int -> INTEGER, String -> TEXT).
package com.andbase.library.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String type() default "";
}
