/*
 * Groups four int constants that number tabs, inside a nested annotation type with SOURCE
 * retention.
 */
package net.quatenex.zerobook_android.business.model.def;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Def {
    @Retention(RetentionPolicy.SOURCE)
    @interface TabIndex {
        int INDEX = 0;
        int TEACHER = 1;
        int COURSE = 2;
        int PERSONAL = 3;
    }

}
