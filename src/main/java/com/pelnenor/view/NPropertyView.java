/*
 * Shows the properties of an NObject as an editable table, with one row per property holding its
 * name and an editor. setSource stores the object and rebuilds the rows from
 * NTypeDescriptor.getProperties. addView picks a Spinner for enum types, a CheckBox for Boolean
 * and an EditText for anything else. Each editor reads its starting value through the descriptor
 * and sends every change straight back through setValue, using the object field that setSource
 * assigned before building the rows.
 */
package com.pelnenor.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.beans.NTypeDescriptor;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NType;

public final class NPropertyView extends TableLayout {

	static final String TAG = NPropertyView.class.getSimpleName();

	private NObject object;

	public NPropertyView(Context context) {
		this(context, null);
	}

	public NPropertyView(Context context, AttributeSet attr) {
		super(context, attr);
		init(attr, 0);
	}

	private void addView(final NPropertyDescriptor descriptor) {
		TableRow tableRow = new TableRow(getContext());
		TextView textView = new TextView(getContext());
		textView.setText(descriptor.getName());
		// The class from NType.toClass decides which editor the row gets. createEditText and
		// createSpinner repeat the same lookup.
		Class<?> propertyClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);

		View view;
		if (propertyClass.isEnum()) {
			view = createSpinner(descriptor);
		} else if (propertyClass == Boolean.class) {
			view = createCheckBox(descriptor);
		} else {
			view = createEditText(descriptor);
		}
		// Properties carrying NO_WRITE still get a row showing their current value, but the editor
		// is disabled.
		view.setEnabled(descriptor.getAttributes().contains(NAttribute.NO_WRITE) ? false : true);
		tableRow.addView(textView);
		tableRow.addView(view);
		addView(tableRow);
	}

	private View createCheckBox(final NPropertyDescriptor descriptor) {
		CheckBox checkBoxView = new CheckBox(getContext());
		checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setValue(descriptor, isChecked);
			}
		});
		// The listener is attached before the starting value is applied, so setChecked(true) also
		// writes true back through setValue. A false or null value leaves the box unchecked and
		// fires nothing.
		Object val = descriptor.getValue(object);
		if (val != null) {
			checkBoxView.setChecked((Boolean) val);
		}
		return checkBoxView;
	}

	private View createEditText(final NPropertyDescriptor descriptor) {
		Class<?> propertyClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);
		final EditText editText = new EditText(getContext());
		editText.setHint(descriptor.getName());
		editText.setSingleLine(true);
		// Only Integer properties get a numeric keyboard; every other type takes free text.
		if (propertyClass == Integer.class) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(TAG, String.format("Focus %s for %s", hasFocus ? "gained" : "lost", editText.getHint()));
				// Shows the soft keyboard when this field gains focus and hides it when focus
				// leaves.
				InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else {
					inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit passes the whole text as a String, even for Integer properties.
				// setValue catches and logs any failure in the descriptor.
				setValue(descriptor, editText.getText().toString());
			}
		});
		// The watcher is already attached, so setting the starting text also calls setValue once
		// with that text.
		Object val = descriptor.getValue(object);
		if (val != null) {
			editText.setText(String.valueOf(val));
		}
		return editText;
	}

	private View createSpinner(final NPropertyDescriptor descriptor) {
		Class<?> propertyClass = NType.toClass(descriptor.getPropertyType(), descriptor.getAttributes(), true);
		Spinner view = new Spinner(getContext());
		// The adapter lists the enum constants in declaration order, so a position maps directly
		// to a constant.
		final ArrayAdapter adapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_spinner_dropdown_item,
				(Object[]) propertyClass.getEnumConstants());
		view.setAdapter(adapter);
		view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setValue(descriptor, adapter.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		Object val = descriptor.getValue(object);
		if (val != null) {
			view.setSelection(adapter.getPosition(val));
		}
		return view;
	}

	/**
	 * Sets up a vertical table that fills its parent's width and stretches every column. It then
	 * adds a focusable EditText as the first child.
	 */
	private void init(AttributeSet attr, int defStyle) {
		setOrientation(TableLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setStretchAllColumns(true);
		// Focusable dummy field that shows the soft keyboard when focused
		final EditText view = new EditText(getContext(), null, android.R.attr.editTextStyle);
		view.setFocusableInTouchMode(true);
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		addView(view);
	}

	/**
	 * Catches any exception from the descriptor, such as a value of the wrong type, and only logs
	 * it, so a rejected edit never propagates out of the editor's listener.
	 */
	final void setValue(NPropertyDescriptor descriptor, Object value) {
		try {
			descriptor.setValue(object, value);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	public NObject getSource() {
		return object;
	}

	public void setSource(final NObject object) {
		this.object = object;
		// Clears every child, including the focusable field added in init, before adding one row
		// per property. A null object leaves the view empty.
		removeAllViews();
		if (object != null) {
			NPropertyDescriptor[] properties = NTypeDescriptor.getProperties(object);
			for (NPropertyDescriptor propertyDescriptor : properties) {
				addView(propertyDescriptor);
			}
		}
	}

}
