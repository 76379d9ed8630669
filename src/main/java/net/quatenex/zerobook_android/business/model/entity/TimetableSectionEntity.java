/*
 * Adapts CourseEntity to BaseRecyclerViewAdapterHelper's sectioned lists: one constructor makes a
 * labelled header row, the other wraps a single course as a content row.
 */
package net.quatenex.zerobook_android.business.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/***
 * 课表item 实体
 * ***/

public class TimetableSectionEntity extends SectionEntity<CourseEntity> {

    public TimetableSectionEntity(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public TimetableSectionEntity(CourseEntity t) {
        super(t);
    }
}
