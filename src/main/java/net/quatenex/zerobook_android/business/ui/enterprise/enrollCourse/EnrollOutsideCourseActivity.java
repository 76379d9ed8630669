/*
 * Declares an empty class with no fields, methods or supertype.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

public class EnrollOutsideCourseActivity {
}
