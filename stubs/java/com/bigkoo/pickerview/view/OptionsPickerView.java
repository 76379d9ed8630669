// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from this project's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * A picker of one to three linked wheels: the second wheel lists the items under the first wheel's
 * pick, the third those under the first two. Confirm reports the three positions.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final boolean restoreItem;
    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    /**
     * @param restoreItem when the first (or second) wheel moves, the wheels after it go back to
     *                    their first item; otherwise they keep their position where it still exists
     */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean restoreItem) {
        // The library makes this picker through OptionsPickerBuilder from its options object,
        // while this stub takes the listener and the restore flag directly.
        super(context);
        this.listener = listener;
        this.restoreItem = restoreItem;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = options2Items != null ? addWheel() : null;
        wheel3 = options2Items != null && options3Items != null ? addWheel() : null;
        setItems(wheel1, labels(this.options1Items), 0);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshSecond(restoreItem ? 0 : value(wheel2));
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshThird(restoreItem ? 0 : value(wheel3));
                }
            });
        }
        refreshSecond(0);
    }

    /** Selects this item on the first wheel. */
    public void setSelectOptions(int option1) {
        if (wheel1 != null) {
            setItems(wheel1, labels(options1Items), option1);
            refreshSecond(0);
        }
    }

    private void refreshSecond(int selected) {
        if (wheel2 == null) {
            return;
        }
        setItems(wheel2, labels(child(options2Items, value(wheel1))), selected);
        refreshThird(restoreItem ? 0 : value(wheel3));
    }

    private void refreshThird(int selected) {
        if (wheel3 == null) {
            return;
        }
        List<List<T>> under1 = child(options3Items, value(wheel1));
        setItems(wheel3, labels(child(under1, value(wheel2))), selected);
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null && !options1Items.isEmpty()) {
            listener.onOptionsSelect(value(wheel1), value(wheel2), value(wheel3), v);
        }
    }

    private static int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    private static <E> List<E> child(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static String[] labels(List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels here always come from String.valueOf, while the library's wheel uses
            // getPickerViewText() for items implementing its IPickerViewData and uses toString for
            // other items.
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }
}
