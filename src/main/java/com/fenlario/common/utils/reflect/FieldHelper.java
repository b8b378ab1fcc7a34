/*
 * Links a TextView to a named property of an object. It fills the view from the property's getter
 * through ReflectUtils, then pushes each edit back through the setter. The link runs one way after
 * the first fill: later changes to the object do not update the view.
 */
package com.fenlario.common.utils.reflect;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 对象属性和View绑定的帮助类
 */
public class FieldHelper {

    public static void bindField(Activity activity, int id, Object target, String fieldName) {
        View view = activity.findViewById(id);
        // Views that are missing, or that are not TextView or a subclass such as EditText, are
        // skipped silently.
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // If the getter is missing or returns a non-String value, getFieldValue gives null.
            textView.setText(ReflectUtils.getFieldValue(target, fieldName, String.class));
            textView.addTextChangedListener(new ReflectTextWatcher(target, fieldName));
        }
    }

    static class ReflectTextWatcher implements TextWatcher {

        Object target;
        String fieldName;

        public ReflectTextWatcher(Object target, String fieldName) {
            this.target = target;
            this.fieldName = fieldName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit writes the whole current text as a String, so the setter must accept the
            // field's declared type and that type must take a String; otherwise the call fails and
            // is only logged.
            ReflectUtils.setFieldValue(target, fieldName, s.toString());
        }
    }
}
